/*
 * Contract between the face-recognition popup and its presenter: the view hosts the face fragment
 * and closes; the presenter reads the launching intent, supplies the titles and the fragment, and
 * handles the face results the view passes on and the stop and destroy of the popup.
 */
package com.alibaba.lightapp.runtime.mvp.contract;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.smartwork.idl.model.NotifyTextModel;
import com.alibaba.dingtalk.facebox.model.ImageUploadResult;

public interface FaceRecognitionFloatContract {

    interface View {
        Activity getActivity();

        boolean initFragment();

        void dismiss();
    }

    interface Presenter {
        boolean initData(Intent intent);

        Fragment getFragment();

        /** Whether the popup shows the punch-event title (biz and rule) instead of the space title. */
        boolean isNewPunchPopupWindow();

        NotifyTextModel getPunchBizTitle();

        NotifyTextModel getPunchRuleTitle();

        String getSpaceTitle();

        void commitFacePopupWindowShow();

        void onStop();

        void onDestroy();

        void onFaceResult(ImageUploadResult imageUploadResult);

        void onFaceException(String errorCode, String msg);

        void onNeedFacePose();
    }
}
