/*
 * Gives view models one lazily created CompositeDisposable that every addDisposable call hands its
 * Disposable to, plus a progress LiveData and a repository slot for subclasses. onCleared disposes
 * that CompositeDisposable and drops it. A later getDisposables call then builds a fresh
 * CompositeDisposable instead of returning the disposed one.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import taurus.ContextHolder2;

public class BaseViewModel<T extends ContextHolder2> extends ViewModel {
    private CompositeDisposable disposables;
    public final MutableLiveData<Integer> progress = new MutableLiveData<>();
    protected T repository;
    private final static String TAG = "BaseViewModel";


    /**
     * Subclasses can pass this CompositeDisposable to helpers such as a repository, so their handles
     * end up in the same container that onCleared disposes.
     */
    protected CompositeDisposable getDisposables() {
        if (null == disposables) {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    protected void addDisposable(Disposable disposable) {
        getDisposables().add(disposable);
    }

    protected void clearDisposables() {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
            // Nulling the field makes the next getDisposables call create a new CompositeDisposable
            // rather than hand out a disposed one.
            disposables = null;
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        clearDisposables();
    }
}
