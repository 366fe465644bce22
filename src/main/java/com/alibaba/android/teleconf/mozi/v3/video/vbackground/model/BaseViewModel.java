/*
 * Gives view models one lazily created vow that every addDisposable call hands its vox to, plus a
 * progress LiveData and a repository slot for subclasses. onCleared disposes that vow and drops
 * it. A later getDisposables call then builds a fresh vow instead of returning the disposed one.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import taurus.ContextHolder2;
import taurus.vow;
import taurus.vox;

public class BaseViewModel<T extends ContextHolder2> extends ViewModel {
    private vow disposables;
    public final MutableLiveData<Integer> progress = new MutableLiveData<>();
    protected T repository;
    private final static String TAG = "BaseViewModel";


    /**
     * Subclasses can pass this vow to helpers such as a repository, so their handles end up in the
     * same container that onCleared disposes.
     */
    protected vow getDisposables() {
        if (null == disposables) {
            disposables = new vow();
        }
        return disposables;
    }

    protected void addDisposable(vox disposable) {
        getDisposables().a(disposable);
    }

    protected void clearDisposables() {
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
            // Nulling the field makes the next getDisposables call create a new vow rather than
            // hand out a disposed one.
            disposables = null;
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        clearDisposables();
    }
}
