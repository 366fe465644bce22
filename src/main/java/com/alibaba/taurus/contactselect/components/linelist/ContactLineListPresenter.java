/*
 * Loads contact line results through ContactLineListModel and hands them to the view. Outside
 * home-line mode it loads on start with a loading indicator and can page further with loadMore. In
 * home-line mode it starts no load and shows no loading or error state. There,
 * loadContactListObservable supplies the results instead, falling back to an empty
 * ContactLineResult whenever the request is skipped or fails.
 */
package com.alibaba.taurus.contactselect.components.linelist;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import io.reactivex.Observable;

import taurus.ContactLineListModel;
import taurus.ContactLineListView;
import taurus.ContactLineResult;
import taurus.ErrorInfo;
import taurus.FeatureFlags6;
import taurus.ResultCallback;

public class ContactLineListPresenter extends BaseComponentPresenter<ContactLineListView> {

    private ContactLineListModel contactLineListModel;
    private ContactSelectExternalParams selectExternalParams;
    private boolean mIsHomeLine;

    public ContactLineListPresenter(boolean isHomeLine) {
        mIsHomeLine = isHomeLine;
    }

    @Override
    public void onStart(Bundle bundle) {
        // The bundle is read without a null check, so onStart expects a non-null bundle; missing
        // params fall back to defaults.
        selectExternalParams = (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
        if (null == selectExternalParams) {
            selectExternalParams = new ContactSelectExternalParams();
        }
        // Created here, so loadMore and loadContactListObservable rely on onStart having run
        // first.
        contactLineListModel = new ContactLineListModel();
        // Home-line mode, or having no attached view, skips the first load entirely.
        if (getView() != null && !mIsHomeLine) {
            getView().showLoading();
            loadContactList(false);
        }
    }

    public void loadMore() {
        // Passes true so the model continues from the results already loaded rather than starting
        // over.
        loadContactList(true);
    }

    private void loadContactList(boolean loadMore) {
        contactLineListModel.loadData(loadMore, new ResultCallback<ContactLineResult>() {
            @Override
            public void onSuccess(ContactLineResult result) {
                handleSuccess(result);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                handleError(errorInfo);
            }

            public void handleSuccess(ContactLineResult result) {
                if (getView() != null) {
                    // Home-line mode never showed the loading indicator, so only the list is
                    // updated.
                    if (!mIsHomeLine) {
                        getView().hideLoading();
                    }
                    getView().showContactList(result);
                }
            }

            public void handleError(ErrorInfo errorInfo) {
                // Home-line errors leave the view unchanged.
                if (getView() != null && !mIsHomeLine) {
                    getView().hideLoading();
                    getView().showError();
                }
            }
        });
    }

    public Observable<ContactLineResult> loadContactListObservable() {
        // One empty result is shared by the skipped path, the failed-request path and the
        // onErrorReturn fallback.
        ContactLineResult lineResult = new ContactLineResult();
        Observable<ContactLineResult> observable = Observable.create(emitter -> {
            // 外部定制不请求Stripline线索
            if (!selectExternalParams.disableStripLineAddress && FeatureFlags6.isStriplineEnabled()) {
                // The request runs only when the external params allow stripline addresses and
                // FeatureFlags6 enables them.
                contactLineListModel.loadData(false, new ResultCallback<ContactLineResult>() {
                    @Override
                    public void onSuccess(ContactLineResult result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        handleError(errorInfo);
                    }

                    public void handleSuccess(ContactLineResult result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    // On failure, emit the empty result instead
                    public void handleError(ErrorInfo errorInfo) {
                        handleSuccess(lineResult);
                    }
                });
            } else {
                // When the request is skipped, the empty result is emitted and completed at once.
                emitter.onNext(lineResult);
                emitter.onComplete();
            }
        });
        return observable.onErrorReturn(e -> lineResult);
    }

}
