/*
 * Loads cooperation contact lines through a ContactLineListModel and delivers them two ways. One
 * pushes results to the view with loading and failure states; the other is an Observable that
 * always yields a result. onStart must run first, since it creates the model and reads the
 * external params both paths use. On the home line nothing loads at start and no loading or
 * failure state is shown, though a later successful load still reaches showResult.
 */
package com.alibaba.taurus.contactselect.components.cooperation;

import android.os.Bundle;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.contactselect.models.ContactSelectExternalParams;

import io.reactivex.Observable;

import taurus.ContactCooperationListView;
import taurus.ContactLineListModel;
import taurus.ContactLineListResult;
import taurus.ErrorInfo;
import taurus.FeatureFlags6;
import taurus.ResultCallback;

public class ContactCooperationListPresenter
        extends BaseComponentPresenter<ContactCooperationListView> {

    private ContactLineListModel contactLineListModel;
    private ContactSelectExternalParams selectExternalParams;

    private boolean mIsHomeLine;

    public ContactCooperationListPresenter(boolean isHomeLine) {
        mIsHomeLine = isHomeLine;
    }

    @Override
    public void onStart(Bundle bundle) {
        selectExternalParams =
                (ContactSelectExternalParams) bundle.getSerializable("contactSelectExternalParams");
        // Missing params fall back to a default instance, so later reads of its flags need no null
        // check.
        if (selectExternalParams == null) {
            selectExternalParams = new ContactSelectExternalParams();
        }

        contactLineListModel = new ContactLineListModel();
        // Only the standalone list loads immediately. With isHomeLine true, loading waits for a
        // caller to use loadMore or loadContactListObservable.
        if (getView() != null && !mIsHomeLine) {
            getView().showLoading();
            loadContactList(false);
        }
    }

    public void loadMore() {
        // Reuses the same callback path with the load-more flag set, and the view receives each
        // result through showResult.
        loadContactList(true);
    }

    private void loadContactList(boolean isLoadMore) {
        contactLineListModel.loadContactLines(isLoadMore, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSuccess((ContactLineListResult) result);
            }

            @Override
            public void onError(ErrorInfo error) {
                handleFailure(error);
            }

            public void handleFailure(ErrorInfo errorInfo) {
                if (getView() != null && !mIsHomeLine) {
                    getView().hideLoading();
                    getView().showLoadFailed();
                }
            }

            public void handleSuccess(ContactLineListResult result) {
                if (getView() != null) {
                    if (!mIsHomeLine) {
                        getView().hideLoading();
                    }
                    getView().showResult(result);
                }
            }
        });
    }

    public Observable<ContactLineListResult> loadContactListObservable() {
        // One empty result is shared by every fallback: the disabled or flag-off short circuit, a
        // load failure, and any stream error via onErrorReturn. Subscribers therefore get a value
        // instead of an error.
        ContactLineListResult result = new ContactLineListResult();
        return Observable.<ContactLineListResult>create(emitter -> {
            // Skips the model load entirely when the caller disabled cooperation addresses or the
            // feature flag is off.
            if (selectExternalParams.disableCooperationAddress
                    || !FeatureFlags6.isCorsUltimateEnabled()) {
                emitter.onNext(result);
                emitter.onComplete();
                return;
            }

            contactLineListModel.loadContactLines(false, new ResultCallback() {
                @Override
                public void onSuccess(Object value) {
                    handleSuccess((ContactLineListResult) value);
                }

                @Override
                public void onError(ErrorInfo error) {
                    handleFailure(error);
                }

                // On failure the empty result is emitted instead
                public void handleFailure(ErrorInfo errorInfo) {
                    handleSuccess(result);
                }

                public void handleSuccess(ContactLineListResult value) {
                    emitter.onNext(value);
                    emitter.onComplete();
                }
            });
        }).onErrorReturn(throwable -> result);
    }
}
