/*
 * Runs the face capture of a Bluetooth or punch-event check-in in the popup and reports the
 * outcome. initData reads the BleCheckFaceModel and the optional sticker watermark from the
 * launching intent and builds the face settings, which getFragment turns into the face-box
 * fragment. The popup's title is the model's space title, or for a punch event its biz and rule
 * titles. A captured face is saved (status 1, its URL) and closes the popup; in record mode it is
 * first reported as enrolled (status 7). A failure closes the popup (a record failure reports
 * status 5 first), and a needed face pose hands over to the face-pose flow. onDestroy broadcasts
 * the saved result, or status 2 when none was saved, unless the face-pose flow took over.
 */
package com.alibaba.lightapp.runtime.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.smartwork.idl.model.NotifyTextModel;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.dingtalk.facebox.model.FaceFragmentSetting;
import com.alibaba.dingtalk.facebox.model.FaceSettingInfo;
import com.alibaba.dingtalk.facebox.model.ImageUploadResult;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.BleCheckPopupWindowStatistic;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckPopupWindowHelper;
import com.alibaba.lightapp.runtime.model.BleCheckFaceModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.mvp.contract.FaceRecognitionFloatContract;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;

import taurus.ActivityUtils;
import taurus.FaceStatusCallback;

public class FaceRecognitionFloatPresenter implements FaceRecognitionFloatContract.Presenter {
    private static final String TAG = "FaceRecognitionFloatPresenter";
    /** 人脸框宽度，dp */
    private static final int VIEW_WIDTH_DP = 160;
    private static final int FACE_MODE_RECORD = 0;
    private static final int FACE_MODE_DETECT = 1;
    private static final int PREVIEW_WIDTH = 1280;
    private static final int PREVIEW_HEIGHT = 720;

    private final Activity mActivity;
    private final FaceRecognitionFloatContract.View mView;

    private BleCheckFaceModel mFaceModel;
    private DetectObject.Stickers mStickers;
    private boolean mHasFace;
    private FaceSettingInfo mFaceSettingInfo;
    private FaceFragmentSetting mFaceFragmentSetting;

    /** Set by onNeedFacePose, so that onDestroy leaves the result to the face-pose flow. */
    private boolean mToDoFacePose = false;
    /** 1 once a face was saved; onDestroy reports 2 while it is null. */
    private Integer mPhotoStatus;
    private String mPhotoUrl;

    public FaceRecognitionFloatPresenter(FaceRecognitionFloatContract.View view) {
        mView = view;
        mActivity = view.getActivity();
    }

    @Override
    public boolean initData(Intent intent) {
        Serializable serializable = null;
        try {
            serializable = intent.getSerializableExtra("intent_key_check_in_face_recognition");
        } catch (Exception e) {
            RuntimeTrace.trace("Beacon", TAG, "initData getSerializableExtra exception:" + CommonUtils.getStackMsg(e));
        }
        if (!(serializable instanceof BleCheckFaceModel)) {
            RuntimeTrace.trace("Beacon", TAG, "!(serializable instanceof BleCheckFaceModel)");
            return false;
        }
        mFaceModel = (BleCheckFaceModel) serializable;
        try {
            Long.parseLong(mFaceModel.deviceUid);
        } catch (Exception e) {
            RuntimeTrace.trace("Beacon", TAG, "initData formatException");
            return false;
        }
        if (Boolean.FALSE.toString().equalsIgnoreCase(mFaceModel.hasFace)) {
            mHasFace = false;
        } else if (Boolean.TRUE.toString().equalsIgnoreCase(mFaceModel.hasFace)) {
            mHasFace = true;
        } else {
            RuntimeTrace.trace("Beacon", TAG, "initData hasFace formatException");
            return false;
        }
        try {
            mStickers = (DetectObject.Stickers) intent.getParcelableExtra("intent_key_check_in_face_watermark");
        } catch (Exception e) {
            mStickers = null;
        }
        initFaceData();
        return true;
    }

    private void initFaceData() {
        mFaceSettingInfo = new FaceSettingInfo();
        mFaceSettingInfo.mode = mHasFace ? FACE_MODE_DETECT : FACE_MODE_RECORD;
        mFaceSettingInfo.cameraFacing = "front";
        mFaceSettingInfo.corpId = mFaceModel.corpId;
        mFaceSettingInfo.deviceUid = mFaceModel.deviceUid;
        mFaceSettingInfo.targetUserId = mFaceModel.userId;
        mFaceSettingInfo.groupId = mFaceModel.groupId;
        mFaceSettingInfo.faceMagic = mFaceModel.needBeauty ? 1 : 0;
        mFaceSettingInfo.settingMode = 0;
        mFaceSettingInfo.from = "employee";
        mFaceSettingInfo.mStickers = mStickers;
        mFaceSettingInfo.disablePoseFromServer = false;
        mFaceSettingInfo.isMock = mFaceModel.isMock;
        mFaceSettingInfo.needFacePose = mFaceModel.needFacePose;

        mFaceFragmentSetting = new FaceFragmentSetting();
        mFaceFragmentSetting.width = ActivityUtils.dp2px(mActivity, VIEW_WIDTH_DP);
        mFaceFragmentSetting.parentWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        mFaceFragmentSetting.previewWidth = PREVIEW_WIDTH;
        mFaceFragmentSetting.previewHeight = PREVIEW_HEIGHT;
    }

    @Override
    public Fragment getFragment() {
        return FaceBoxInterface.getInterfaceImpl().getFaceRecognizeFragment(mFaceSettingInfo, mFaceFragmentSetting);
    }

    @Override
    public boolean isNewPunchPopupWindow() {
        return mFaceModel != null && mFaceModel.isFromPunchEvent;
    }

    @Override
    public NotifyTextModel getPunchBizTitle() {
        return mFaceModel == null ? null : textModel(mFaceModel.punchBizTitle);
    }

    @Override
    public NotifyTextModel getPunchRuleTitle() {
        return mFaceModel == null ? null : textModel(mFaceModel.punchRuleTitle);
    }

    private static NotifyTextModel textModel(String text) {
        NotifyTextModel model = new NotifyTextModel();
        model.text = text;
        return model;
    }

    @Override
    public String getSpaceTitle() {
        return mFaceModel == null ? null : mFaceModel.spaceTitle;
    }

    @Override
    public void commitFacePopupWindowShow() {
        BleCheckPopupWindowStatistic.commitPopupWindowShow(TAG, "face",
                isNewPunchPopupWindow() ? "punch_event" : "beacon");
    }

    /** A popup that leaves the screen (home, another page on top) ends the capture. */
    @Override
    public void onStop() {
        if (!mActivity.isFinishing()) {
            mView.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (mToDoFacePose) {
            return;
        }
        Intent intent = new Intent("action_face_box_face_detected");
        intent.setPackage(mActivity.getPackageName());
        DetectResult result = new DetectResult();
        result.photoStatus = mPhotoStatus == null ? 2 : mPhotoStatus;
        result.callbackId = mFaceModel == null ? null : mFaceModel.callbackId;
        result.url = mPhotoUrl;
        intent.putExtra("intent_key_face_box_face_detect_result", result);
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void onFaceResult(ImageUploadResult imageUploadResult) {
        String result = imageUploadResult == null ? null : imageUploadResult.mediaId;
        RuntimeTrace.trace("Beacon", TAG, "onFaceResult hasFace:" + mHasFace + ", result:" + (result == null ? "" : result));
        if (!TextUtils.isEmpty(result)) {
            try {
                result = MediaIdManager.convertToUrl(result);
            } catch (MediaIdEncodingException e) {
                // the value is not a media id: it is kept as given
            }
        }
        if (!mFaceModel.isMock) {
            RuntimeStatistics.doCommitBleFacePerformanceSuccess(mHasFace, mFaceModel.startFaceTime, mFaceModel.getRetryCount());
        }
        if (!mHasFace) {
            // 录入成功
            FaceStatusCallback.notifyStatus(mFaceModel.callbackId, 7);
            mFaceModel.hasFace = String.valueOf(true);
            mHasFace = true;
        }
        mPhotoUrl = result;
        mPhotoStatus = 1;
        mView.dismiss();
    }

    @Override
    public void onFaceException(String errorCode, String msg) {
        RuntimeTrace.trace("Beacon", TAG, "onException hasFace:" + mHasFace + ", code:" + errorCode + ", msg:" + msg);
        if (!mFaceModel.isMock) {
            RuntimeStatistics.doCommitBleFacePerformanceFailed(mHasFace, errorCode);
        }
        if (!mHasFace) {
            FaceStatusCallback.notifyStatus(mFaceModel.callbackId, 5);
        }
        mView.dismiss();
    }

    @Override
    public void onNeedFacePose() {
        RuntimeTrace.trace("Beacon", TAG, "onNeedFacePose");
        mToDoFacePose = true;
        BleCheckPopupWindowHelper.getInstance().dealFacePose(mActivity, mFaceModel, mStickers, 0L, true);
        mView.dismiss();
    }
}
