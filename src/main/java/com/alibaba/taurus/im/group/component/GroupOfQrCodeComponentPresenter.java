/*
 * Loads a group's QR code and pushes it to a GroupOfQrCodeView. onStart copies the avatar, name
 * and member count from the bundle into one shared ContactComplexSearchVO, builds the model for
 * the group id and starts a fetch. updateGroupQrCode later asks the model to refresh, using the
 * current code value. Each result or error is written into that same VO, and the whole VO goes to
 * showContent, so the view always gets the latest merged state.
 */
package com.alibaba.taurus.im.group.component;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dinggov.ui.components.BaseComponentPresenter;
import com.alibaba.taurus.im.base.model.group.GroupQrCode;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import taurus.AppContext;
import taurus.GroupOfQrCodeModel;
import taurus.GroupOfQrCodeView;
import taurus.ContactComplexSearchVO;
import taurus.IMK;

public class GroupOfQrCodeComponentPresenter extends
        BaseComponentPresenter<GroupOfQrCodeView> {

    private static final String TAG = "GroupOfQrCodeComponentPresenter";
    /**
     * One state object is reused for every showContent call; its fields are overwritten in place
     * and the object itself is never replaced.
     */
    private ContactComplexSearchVO contactComplexSearchVO = new ContactComplexSearchVO();
    private GroupOfQrCodeModel    groupOfQrCodeModel;
    private CompositeDisposable   compositeDisposable     = new CompositeDisposable();

    GroupOfQrCodeComponentPresenter() {

    }

    @Override
    public void onStart(Bundle bundle) {
        contactComplexSearchVO.groupAvatar = bundle.getString("groupAvatar");
        contactComplexSearchVO.groupName = bundle.getString("groupName");
        // getInt yields 0 when the key is absent.
        contactComplexSearchVO.personCount = bundle.getInt("groupPersonCount");
        groupOfQrCodeModel = new GroupOfQrCodeModel(bundle.getString("groupId"));
        getGroupQrCode();
    }

    public void getGroupQrCode() {
        if (getView() != null) {
            getView().showLoading();
        }
        Disposable disposable = groupOfQrCodeModel.fetchQrCode()
                .subscribe((GroupQrCode groupQrCodeValue) -> {
                    // false marks a first fetch; updateGroupQrCode passes true for a refresh.
                    showQrCode(groupQrCodeValue, false);
                }, (Throwable throwable) -> error(throwable.getMessage()));

        compositeDisposable.add(disposable);
    }

    public void updateGroupQrCode() {
        // A refresh needs the value from an earlier successful fetch; without one it reports
        // im_data_error and makes no model call.
        if (TextUtils.isEmpty(contactComplexSearchVO.qrCodeValue)) {
            error(AppContext.getContext().getString(IMK.string.im_data_error));
            return;
        }
        if (getView() != null) {
            getView().showLoading();
        }
        Disposable disposable = groupOfQrCodeModel.refreshQrCode(contactComplexSearchVO.qrCodeValue)
                .subscribe((GroupQrCode groupQrCodeValue) -> {
                    showQrCode(groupQrCodeValue, true);
                }, (Throwable throwable) -> error(throwable.getMessage()));
        compositeDisposable.add(disposable);

    }

    /**
     * A result that arrives after the view has detached is dropped, so the VO keeps its previous
     * values; otherwise the code replaces any earlier error state.
     */
    private void showQrCode(GroupQrCode groupQrCodeValue, boolean updated) {
        if (getView() != null) {
            contactComplexSearchVO.qrCodeValue = groupQrCodeValue.getValue();
            contactComplexSearchVO.bornTime = groupQrCodeValue.getBornTime();
            contactComplexSearchVO.expireMillis = groupQrCodeValue.getExpireMills();
            contactComplexSearchVO.updated = updated;
            contactComplexSearchVO.failed = false;
            contactComplexSearchVO.errorMessage = null;
            getView().showContent(contactComplexSearchVO);
            getView().hideLoading();
        }
    }

    private void error(String message) {
        if (getView() != null) {
            // Error state rides on the same VO, so the view can render it together with the group
            // details.
            contactComplexSearchVO.failed = true;
            contactComplexSearchVO.errorMessage = message;
            getView().showContent(contactComplexSearchVO);
            getView().showError();
        }
    }
}
