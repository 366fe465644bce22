/*
 * Runs the full-screen face capture step of a Bluetooth check-in and reports the outcome. initData
 * reads a BleCheckFaceModel and an optional sticker object from the launching Intent and builds a
 * FaceSettingInfo and a FaceFragmentSetting; getFragment then turns those into the face-box
 * fragment, so initData must succeed first. Face-box callbacks either save a photo URL and status,
 * show a failure dialog, or hand off to a face-pose flow. onDestroy broadcasts whatever result was
 * saved, unless the face-pose handoff was taken.
 */
package com.alibaba.lightapp.runtime.mvp.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.dingtalk.facebox.model.FaceFragmentSetting;
import com.alibaba.dingtalk.facebox.model.FaceSettingInfo;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckPopupWindowHelper;
import com.alibaba.lightapp.runtime.model.BleCheckFaceModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.mvp.contract.FaceRecognitionFullScreenContract;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.Serializable;

import taurus.ActivityUtils;
import taurus.TeleConfLogger;
import taurus.StringResolver;
import taurus.FaceStatusCallback;
import taurus.MainHandler2;

public class FaceRecognitionFullScreenPresenter implements FaceRecognitionFullScreenContract.Presenter {
    private static final String TAG = "FaceRecognitionFullScreenPresenter";
    /**
     * 人脸框下方文本的高度，dp
     */
    private static final int FACE_MESSAGE_TEXT_HEIGHT_DP = 38;
    /**
     * 人脸框下方文本的大小，dp
     */
    private static final int FACE_MESSAGE_TEXT_SIZE_DP = 16;
    /**
     * 人脸框上方文本距离上方的margin(距离父容器，fragment)，dp
     */
    private static final int FACE_INFO_TIPS_MARGIN_TOP_DP = 40;
    /**
     * 人脸框上方文本的大小，dp
     */
    private static final int FACE_INFO_TIPS_TEXT_SIZE_DP = 20;
    /**
     * 人脸识别底库模式
     */
    private static final int FACE_MODE_RECORD = 0;
    /**
     * 人脸识别考勤模式
     */
    private static final int FACE_MODE_DETECT = 1;
    /**
     * 识别失败Code: 识别结果：非本人
     */
    private static final String DETECT_ERROR_CODE_FAIL_NOT_ME = "3";
    /**
     * 宽
     */
    private static final int PREVIEW_WIDTH = 1280;
    /**
     * 高
     */
    private static final int PREVIEW_HEIGHT = 720;
    /**
     * 人脸框
     */
    private static final int VIEW_WIDTH_DP = 230;

    /**
     * 输入
     */
    private BleCheckFaceModel mFaceModel;
    /**
     * Copied from the model in initData and passed unchanged into FaceSettingInfo.
     */
    private String mCorpId;
    private String mGroupId;
    private String mUserId;
    private String mCallbackId;
    /**
     * Parsed from the model's string field; initData fails if it is not a valid long, and
     * initFaceData turns it back into a string.
     */
    private long mDeviceUid;
    /**
     * True selects detect mode (1) and false selects record mode (0); onFaceResult switches it to
     * true after a successful record.
     */
    private boolean mHasFace;
    private boolean mNeedBeauty;
    private boolean mNeedFacePose;
    private boolean mIsMock;
    /**
     * Set only by onNeedFacePose, so that onDestroy skips the result broadcast.
     */
    private boolean mToDoFacePose = false;
    private DetectObject.Stickers mStickers;

    /**
     * 业务
     */
    private Integer mPhotoStatus;
    /**
     * Set together with mPhotoStatus in toSendResultBroadcast and read back in onDestroy; while
     * mPhotoStatus is still null, onDestroy reports status 2.
     */
    private String mPhotoUrl;
    /**
     * Both settings objects are rebuilt by every initFaceData call; a pose failure also changes
     * this one in place before a retry.
     */
    private FaceSettingInfo mFaceSettingInfo;
    private FaceFragmentSetting mFaceFragmentSetting;

    /**
     * View
     */
    private final Activity mActivity;
    private final FaceRecognitionFullScreenContract.View mView;

    /**
     * The activity is read from the view once, here, and is later used for resources, strings,
     * dialogs and broadcasts.
     */
    public FaceRecognitionFullScreenPresenter(FaceRecognitionFullScreenContract.View view) {
        mView = view;
        mActivity = mView.getActivity();
    }

    @Override
    public boolean initData(Intent intent) {
        // Any exception while reading the extra is logged and leaves this null, so the instanceof
        // check below fails and initData returns false.
        Serializable serializable = null;
        try {
            serializable = intent.getSerializableExtra("intent_key_check_in_face_recognition");
        } catch (Exception e) {
            RuntimeTrace.trace("Beacon", TAG, "initData getSerializableExtra exception:" + CommonUtils.getStackMsg(e));
        }
        if (serializable instanceof BleCheckFaceModel) {
            mFaceModel = (BleCheckFaceModel) serializable;
            mCorpId = mFaceModel.corpId;
            mGroupId = mFaceModel.groupId;
            mUserId = mFaceModel.userId;
            mCallbackId = mFaceModel.callbackId;
            mIsMock = mFaceModel.isMock;
            try {
                // For example "12345" becomes 12345, while "abc" or a null value throws, and
                // initData returns false.
                mDeviceUid = Long.parseLong(mFaceModel.deviceUid);
            } catch (Exception e) {
                RuntimeTrace.trace("Beacon", TAG, "initData formatException");
                return false;
            }
            String has = mFaceModel.hasFace;
            // Only "true" or "false" in any letter case is accepted; null or any other text makes
            // initData return false.
            if (Boolean.FALSE.toString().equalsIgnoreCase(has)) {
                mHasFace = false;
            } else if (Boolean.TRUE.toString().equalsIgnoreCase(has)) {
                mHasFace = true;
            } else {
                RuntimeTrace.trace("Beacon", TAG, "initData hasFace formatException");
                return false;
            }
            mNeedBeauty = mFaceModel.needBeauty;
            mNeedFacePose = mFaceModel.needFacePose;
            // 获取水印
            try {
                // The sticker watermark is optional: a failure to read it leaves it null, and
                // setup goes on.
                mStickers = (DetectObject.Stickers) intent.getParcelableExtra("intent_key_check_in_face_watermark");
            } catch (Exception e) {
                mStickers = null;
                RuntimeTrace.trace("Beacon", TAG, "initData get stickers exception:" + CommonUtils.getStackMsg(e));
            }
            // The first build has no tips text; the tips appear only after a record succeeds.
            initFaceData(false);
            return true;
        } else {
            RuntimeTrace.trace("Beacon", TAG, "!(serializable instanceof BleCheckFaceModel)");
            return false;
        }
    }

    /**
     * Builds both settings objects from the current fields, so a later call picks up a changed
     * mHasFace and is seen by the next getFragment call.
     */
    private void initFaceData( boolean showFaceInfoTips) {
        // 屏幕宽度，px，作为人脸框父容器宽度
        int faceWidthPx = mActivity.getResources().getDisplayMetrics().widthPixels;


        // faceMagic is 1 when beauty is requested, otherwise 0.
        int beautyMode = 0;
        if (mNeedBeauty) {
            beautyMode = 1;
        }
        mFaceSettingInfo = new FaceSettingInfo();
        mFaceSettingInfo.mode = mHasFace ? FACE_MODE_DETECT : FACE_MODE_RECORD;
        mFaceSettingInfo.cameraFacing = "front";
        mFaceSettingInfo.corpId = mCorpId;
        mFaceSettingInfo.deviceUid = String.valueOf(mDeviceUid);
        mFaceSettingInfo.targetUserId = mUserId;
        mFaceSettingInfo.groupId = mGroupId;
        mFaceSettingInfo.faceMagic = beautyMode;
        mFaceSettingInfo.settingMode = 0;
        mFaceSettingInfo.from = "employee";
        mFaceSettingInfo.mStickers = mStickers;
        mFaceSettingInfo.disablePoseFromServer = false;
        mFaceSettingInfo.isMock = mIsMock;
        mFaceSettingInfo.needFacePose = mNeedFacePose;

        mFaceFragmentSetting = new FaceFragmentSetting();
        mFaceFragmentSetting.needFaceInfoTips = true;
        mFaceFragmentSetting.width = ActivityUtils.dp2px(mActivity, VIEW_WIDTH_DP);
        mFaceFragmentSetting.parentWidth = faceWidthPx;
        mFaceFragmentSetting.previewWidth = PREVIEW_WIDTH;
        mFaceFragmentSetting.previewHeight = PREVIEW_HEIGHT;
        mFaceFragmentSetting.faceInfoTipsMarginTop = ActivityUtils.dp2px(mActivity, FACE_INFO_TIPS_MARGIN_TOP_DP);
        mFaceFragmentSetting.faceInfoTipsTextSizeDp = FACE_INFO_TIPS_TEXT_SIZE_DP;
        mFaceFragmentSetting.faceMessageTextHeight = ActivityUtils.dp2px(mActivity, FACE_MESSAGE_TEXT_HEIGHT_DP);
        mFaceFragmentSetting.faceMessageTextSizeDp = FACE_MESSAGE_TEXT_SIZE_DP;
        // The tips string is set only when showFaceInfoTips is true; otherwise it is null.
        mFaceFragmentSetting.faceInfoTips = showFaceInfoTips ? mActivity.getString(R.string.dt_device_bluetooth_attendance_record_recognition) : null;
    }

    @Override
    public Fragment getFragment() {
        // A new fragment is requested on every call from the current settings, which is how a
        // retry picks up changes.
        return FaceBoxInterface.getInterfaceImpl().getFaceRecognizeFragment(mFaceSettingInfo, mFaceFragmentSetting);
    }

    @Override
    public void onDestroy() {
        // 如果是去做人脸姿态识别
        if(mToDoFacePose) {
            return;
        }

        Intent intent = new Intent("action_face_box_face_detected");
        intent.setPackage(mActivity.getPackageName());
        DetectResult result = new DetectResult();
        // Status 1 means a result was saved through toSendResultBroadcast; cancelling, failing or
        // leaving early all report 2.
        result.photoStatus = mPhotoStatus == null ? 2 : mPhotoStatus;
        result.callbackId = mCallbackId;
        result.url = mPhotoUrl;
        intent.putExtra("intent_key_face_box_face_detect_result", result);
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void onOptionsItemSelected(MenuItem item) {
        // Only the home/up item counts as a dismissal, and it sends the same status 6 as
        // onBackPressed.
        if (item != null && item.getItemId() == android.R.id.home) {
            FaceStatusCallback.notifyStatus(mCallbackId, 6);
        }
    }

    @Override
    public void onBackPressed() {
        TeleConfLogger.log("Beacon",TAG,"click dismiss");
        FaceStatusCallback.notifyStatus(mCallbackId, 6);
    }

    /**
     * 数据处理
     */
    @Override
    public void onFaceResult(String result) {
        RuntimeTrace.trace("Beacon",TAG,"onDataReceived hasFace:" + mHasFace + ", result:" + (result == null ? "" : result));
        // A non-null media id is converted to a URL; if the conversion throws, the raw value is
        // kept.
        if (null != result) {
            try {
                // 将 mediaId 转成URL地址
                result = MediaIdManager.convertToUrl(result);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }
        // Success timing is recorded only for real runs that have a model, using the model's start
        // time and retry count.
        if (!mIsMock) {
            if (null != mFaceModel) {
                RuntimeStatistics.doCommitBleFacePerformanceSuccess(mHasFace, mFaceModel.startFaceTime, mFaceModel.getRetryCount());
            }
        }
        // In detect mode the result is saved and the screen closes at once.
        if (mHasFace) {
            toSendResultBroadcast(result);
        } else {
            // In record mode, status 7 is sent and both the model and the field are marked as
            // having a face. The settings are rebuilt in detect mode with tips, and the result is
            // saved 1000 ms later. The copy into finalResult is needed because the Runnable can
            // only capture an effectively final variable.
            FaceStatusCallback.notifyStatus(mCallbackId, 7);
            if (null != mFaceModel) {
                mFaceModel.hasFace = String.valueOf(true);
                mHasFace = true;
            }
            initFaceData(true);
            final String finalResult = result;
            MainHandler2.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toSendResultBroadcast(finalResult);
                }
            }, 1000L);
        }
    }

    /**
     * 保存结果
     */
    private void toSendResultBroadcast(String result) {
        // Nothing is broadcast here; the values are stored for onDestroy, and dismiss ends the
        // screen.
        mPhotoUrl = result;
        mPhotoStatus = 1;
        mView.dismiss();
    }

    @Override
    public void onFaceException(String errorCode, String msg) {
        RuntimeTrace.trace("Beacon", TAG, "onException hasFace:" + mHasFace + ", code:" + errorCode + ", msg:" + msg);
        if(!mIsMock) {
            RuntimeStatistics.doCommitBleFacePerformanceFailed(mHasFace, errorCode);
        }
        // A detect failure only shows a dialog, while a record failure also sends status 5.
        if (mHasFace) {
            showDetectFailResultDialog(errorCode);
        } else {
            showRecordExceptionDialog(errorCode, msg);
            FaceStatusCallback.notifyStatus(mCallbackId, 5);
        }
    }

    @Override
    public void onNeedFacePose() {
        RuntimeTrace.trace("Beacon",TAG,"onNeedFacePose");
        // Set before dismissing, so that whenever onDestroy runs it skips the broadcast.
        mToDoFacePose = true;
        BleCheckPopupWindowHelper.getInstance().dealFacePose(mActivity, mFaceModel, mStickers, 0L, true);
        mView.dismiss();
    }

    /**
     * 录入异常
     */
    private void showRecordExceptionDialog(String errorCode, String errorMsg) {
        // A feature conflict passes a null positive title, so the dialog has only a cancel button,
        // and its title is the message that came with the error.
        if ("dido_face_feature_conflict".equals(errorCode)) {
            showExceptionDialog(errorMsg, StringResolver.getString(R.string.dt_device_bluetooth_attendance_re_enter_short), null, StringResolver.getString(R.string.and_cancel));
        } else if ("record_timeout".equals(errorCode)) {
            // Line breaks in the timeout tips are replaced by commas so the tips fit on one line
            // of the message.
            showExceptionDialog(errorMsg, StringResolver.getString(R.string.dt_facebox_record_timeout_msg_tips).replace("\n", ","), StringResolver.getString(R.string.dt_device_bluetooth_attendance_retry_now), StringResolver.getString(R.string.and_cancel));
        } else {
            showExceptionDialog(StringResolver.getString(R.string.atm_face_scan_failed), StringResolver.getString(R.string.dt_device_bluetooth_attendance_check_network), StringResolver.getString(R.string.dt_device_bluetooth_attendance_retry_now), StringResolver.getString(R.string.and_cancel));
        }
    }

    /**
     * 显示识别失败弹窗
     */
    private void showDetectFailResultDialog(String errorCode) {
        // The null check must come first, because a switch on a null String throws
        // NullPointerException; null gets the same dialog as the default case.
        if (errorCode == null) {
            showExceptionDialog(StringResolver.getString(R.string.dt_facebox_face_recognition_fail), StringResolver.getString(R.string.dt_device_bluetooth_attendance_check_network), StringResolver.getString(R.string.dt_device_bluetooth_attendance_retry_now), StringResolver.getString(R.string.and_cancel));
            return;
        }
        switch (errorCode) {
            case DETECT_ERROR_CODE_FAIL_NOT_ME:
                showExceptionDialog(StringResolver.getString(R.string.dt_device_bluetooth_attendance_recognition_fail_conflict), StringResolver.getString(R.string.dt_device_bluetooth_attendance_re_enter_short), StringResolver.getString(R.string.dt_device_bluetooth_attendance_retry_now), StringResolver.getString(R.string.dt_common_i_know));
                break;
            case "detect_face_pose_fail":
                // Turns pose checking on in the current settings, so the fragment built on retry
                // requires a pose; it then falls through to the same dialog as a timeout.
                mFaceSettingInfo.needFacePose = true;
                // fall through
            case "detect_timeout":
                showExceptionDialog(StringResolver.getString(R.string.dt_facebox_face_recognition_fail), StringResolver.getString(R.string.dt_facebox_recognize_failed_retry_please), StringResolver.getString(R.string.at_try_again), StringResolver.getString(R.string.and_cancel));
                break;
            default:
                showExceptionDialog(StringResolver.getString(R.string.dt_facebox_face_recognition_fail), StringResolver.getString(R.string.dt_device_bluetooth_attendance_check_network), StringResolver.getString(R.string.dt_device_bluetooth_attendance_retry_now), StringResolver.getString(R.string.and_cancel));
                break;
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. The negative button closes both the
     * dialog and the screen. The positive button is added only when its title is non-empty; it
     * closes just the dialog and starts a retry.
     */
    private void showExceptionDialog(String title, String message, String positiveButtonTitle, String negativeButtonTitle) {
        final DDAppCompatAlertDialog.Builder builder
                = new DDAppCompatAlertDialog.Builder(mActivity);
        builder.setTitle(title).setMessage(message).setCancelable(false)
                .setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mView.dismiss();
                        builder.dismiss();
                    }
                });
        if (!TextUtils.isEmpty(positiveButtonTitle)) {
            builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismiss();
                    retryFaceRecognition();
                }
            });
        }
        builder.show();
    }

    private void retryFaceRecognition() {
        // The view gets a freshly built fragment that reflects the current settings, including any
        // needFacePose change made after a failure.
        mView.retry(getFragment());
    }
}
