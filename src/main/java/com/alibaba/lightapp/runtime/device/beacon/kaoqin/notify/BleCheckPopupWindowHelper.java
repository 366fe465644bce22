/*
 * Shows beacon check-in reminder popups on the top activity and drives the face-verification and
 * photo-taking flows they lead to, reporting results back by in-package broadcast. A single shared
 * instance holds the legacy-style windows currently on screen, their priority and a timestamp tag,
 * so a new request can replace or be refused by the window shown, and a stale auto-dismiss timer
 * cannot close a newer window. Face and photo flows store a pending model plus a start timestamp,
 * register one shared receiver, then hand a DetectObject to the face service. The receiver matches
 * the start timestamp it gets back to decide which pending model to finish. Success ends in a
 * check-in or punch confirmation request or a callback broadcast, while a face failure shows a
 * retry popup that broadcasts a failure status if it is dismissed without a retry.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface;
import com.alibaba.android.dingtalk.smartwork.idl.model.PunchEventConfirmRequest;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.enumerate.EnumBlePhotoStatus;
import com.alibaba.dingtalk.facebox.model.DetectObject;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.dingtalk.facebox.model.ImageUploadParams;
import com.alibaba.dingtalk.facebox.model.ImageUploadResult;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.BleCheckPopupWindowStatistic;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.unify.UnifyBleCheckNotifyPopupWindow;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.unify.UnifyBleCheckPopupWindowManager;
import com.alibaba.lightapp.runtime.idl.model.BleCheckConfirmRequest;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.model.BleCheckFaceModel;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.wukong.auth.AuthService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.LongParser;
import taurus.Logger3;
import taurus.MainThreadHandler3;
import taurus.PunchEventNotifyPopupWindow;
import taurus.StringResolver;
import taurus.StringUtils2;
import taurus.TakePhotoModel;

/**
 * 信标打卡提醒窗口管理. 入口见 {@link BleCheckPopupWindowHelper#showBleCheckPopupWindow(BleCheckNotifyObject,
 * long, String)}
 */
public class BleCheckPopupWindowHelper {
    private static final String TAG = "BleCheckPopupWindowHelper";

    /**
     * Priorities compare numerically: while a legacy window is showing, a request whose priority
     * is below the current one is refused, so larger values win and equal values replace.
     */
    public static final int PRIORITY_MOCK = -1;
    public static final int PRIORITY_NORMAL = 0;
    //活体识别
    public static final int PRIORITY_CONFIRM_FACE_RECOGNIZE = 1;
    /**
     * Among these constants, a result window can only be replaced by another result-level request
     * while it is showing.
     */
    public static final int PRIORITY_RESULT = 2;

    /**
     * Volatile, together with the second null check under the lock in getInstance, keeps other
     * threads from seeing a partly constructed instance.
     */
    private static volatile BleCheckPopupWindowHelper mInstance;

    /**
     * Creation time of the most recently displayed legacy window. A delayed auto-dismiss only acts
     * while its own captured time still equals this value.
     */
    private long mTag;

    /**
     * Priority of the last accepted legacy request. It is only compared while a legacy window is
     * showing, so it is not reset on dismiss.
     */
    private int mPriority = PRIORITY_NORMAL;

    /**
     * Set when a legacy window is shown; the dismiss methods clear it only if the window was still
     * showing at that moment.
     */
    private BleCheckNotifyPopupWindow mNotifyPopupWindow;

    private PunchEventNotifyPopupWindow mPunchEventNotifyPopupWindow;

    /**
     * Created at most once. Later registration calls return early, so this one receiver serves
     * every face and photo flow started here.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Built lazily by getFacePoseIntentFilter and reused for every registration.
     */
    private IntentFilter mIntentFilter;

    /**
     * Face model waiting for a face-pose result. The receiver nulls it after handling, so a
     * repeated broadcast with the same start time is ignored.
     */
    private BleCheckFaceModel mTodoFacePoseFaceModel;

    /**
     * Photo model waiting for a camera result, cleared the same way after its broadcast is
     * handled.
     */
    private TakePhotoModel mTodoTakePhotoModel;

    /**
     * 记录每次跳转人脸服务的开始时间
     */
    private long mToDoFacePoseStartTimestamp;

    /**
     * 记录每次跳转拍照服务的开始时间
     */
    private long mToDoTakePhotoStartTimestamp;

    /**
     * 统一风格信标打卡弹窗
     */
    private UnifyBleCheckNotifyPopupWindow mUnifyBleCheckNotifyPopupWindow;

    /**
     * Private so that all callers share the single instance from getInstance.
     */
    private BleCheckPopupWindowHelper() {
    }

    /**
     * Lazy singleton: the unsynchronized first check skips locking once the instance exists, and
     * the second check under the lock stops two racing threads from both creating one.
     */
    public static BleCheckPopupWindowHelper getInstance() {
        if (mInstance == null) {
            synchronized (BleCheckPopupWindowHelper.class) {
                if (mInstance == null) {
                    mInstance = new BleCheckPopupWindowHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 信标打卡提醒窗口.
     *
     * @param bleCheckNotifyObject 自定义窗口信息(包括标题, 描述, 按钮, windowType等)
     * @param waitDismissTime      窗口存留时间
     * @param source               入口类型
     */
    public boolean showBleCheckPopupWindow(BleCheckNotifyObject bleCheckNotifyObject, final long waitDismissTime, final String source) {
        // A null request returns false without any broadcast, because there is no callback id to
        // report to.
        if (bleCheckNotifyObject == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] showBleCheckPopupWindow bleCheckNotifyObject == null");
            return false;
        }
        // getTopActivity returns null when notifications are disabled for the activity, when no
        // account is signed in or in landscape. That failure is reported to a face callback
        // through dealReturnCase.
        final Activity activity = getTopActivity();
        if (activity == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] showBleCheckPopupWindow activity == null");
            dealReturnCase(bleCheckNotifyObject, EnumBlePhotoStatus.FACE_POPUP_WINDOW_SHOW_FAIL_INVALID_ACTIVITY);
            return false;
        }
        Map<String, String> extraMap = bleCheckNotifyObject.getExtension();
        // A push whose expiry timestamp checkExpire accepts as passed is dropped silently; 0 is
        // passed as the fallback when the key is absent or unparsable.
        if (extraMap != null && BleCheckNotifyObjectHelper.checkExpire(LongParser.parseLong(extraMap.get("pushExpireTimestamp"), 0))) {
            return false;
        }

        //使用统一风格的信标打卡弹窗, 考勤的互动卡片不走这里
        if (GrayUtil.kaoqinUseUnifyFloatWindow() && !bleCheckNotifyObject.isNewPunchEventStyle()) {
            return showNewUnifyBleCheckPopupWindow(activity, bleCheckNotifyObject, waitDismissTime, source);
        }

        return showBleCheckPopupWindow(activity, bleCheckNotifyObject, waitDismissTime, source);
    }

    private boolean showBleCheckPopupWindow(final Activity activity, final BleCheckNotifyObject bleCheckNotifyObject, final long waitDismissTime, final String source) {
        // Example: a result window (2) is showing and a normal request (0) arrives, so 0 < 2 and
        // it is refused with a low-priority status; a request of 2 or higher replaces it.
        final int priority = bleCheckNotifyObject.getPriority();
        if ((mNotifyPopupWindow != null && mNotifyPopupWindow.isShowing()) || (mPunchEventNotifyPopupWindow != null && mPunchEventNotifyPopupWindow.isShowing())) {
            if (priority < mPriority) {
                RuntimeTrace.trace("Beacon", TAG, StringUtils2.join(new String[]{"[Beacon] [Popup] showBleCheckPopupWindow priority < currentPriority priority:", String.valueOf(priority), "; currentPriority", String.valueOf(mPriority)}));
                dealReturnCase(bleCheckNotifyObject, EnumBlePhotoStatus.FACE_POPUP_WINDOW_SHOW_FAIL_LOW_PRIORITY);
                return false;
            }
        }
        // Any request that passes is recorded as current, including when nothing was showing and
        // the comparison was skipped.
        mPriority = priority;
        // Example: window A is created at time 1000 with a 5000 ms wait and window B at 3000. When
        // A's timer fires, mTag is 3000, not 1000, so B stays on screen.
        final long tag = System.currentTimeMillis();
        // A wait of zero or less schedules no timer, so the window stays until the user or a later
        // call dismisses it.
        if (waitDismissTime > 0) {
            MainThreadHandler3.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stale timers from an earlier window return here without touching the current
                    // one.
                    if (tag != mTag) {
                        return;
                    }
                    dismissTopRemindPopupWindow();
                }
            }, waitDismissTime);
        }

        // Window creation and display run on the main thread, so this method can be called from
        // any thread; the statistics below run before the window actually appears.
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Any legacy window still showing fades out first, and its field is nulled before
                // the new window replaces it.
                dismissTopRemindPopupWindowWithAlphaAnim();
                if (bleCheckNotifyObject.isNewPunchEventStyle()) {
                    // The punch-event window comes from the smart-work module and gets the
                    // punch-specific texts, icons and button listeners of the request.
                    mPunchEventNotifyPopupWindow = SmartWorkInterface.getInterfaceImpl().getNewPunchEventNotifyPopupWindow(activity);
                    mPunchEventNotifyPopupWindow
                            .setContentBarColor(bleCheckNotifyObject.getContentBarColor())
                            .setBizTitle(bleCheckNotifyObject.getPunchBizTitle())
                            .setRuleTitle(bleCheckNotifyObject.getPunchRuleTitle())
                            .setPunchContent(bleCheckNotifyObject.getPunchContent())
                            .setPunchIcon(bleCheckNotifyObject.getPunchIcon())
                            .setPunchContentIcon(bleCheckNotifyObject.getPunchContentIcon())
                            .setLeftButton(bleCheckNotifyObject.getPunchLeftButton(),
                                    bleCheckNotifyObject.getLeftClickListener())
                            .setRightButton(bleCheckNotifyObject.getPunchRightButton(),
                                    bleCheckNotifyObject.getRightClickListener())
                            .setCancelButton(bleCheckNotifyObject.isShowCancel(),
                                    bleCheckNotifyObject.getCancelClickListener())
                            .setUpSlideListener(bleCheckNotifyObject.getUpSlideListener());
                    mPunchEventNotifyPopupWindow.setOnDismissListener(bleCheckNotifyObject.getOnDismissListener());
                    mPunchEventNotifyPopupWindow.show(activity);
                    RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] showPunchEventPopupWindow show success");
                } else {
                    // Both the per-request flag and the gray switch must be set for the check-in
                    // variant; it is held in the BleCheckNotifyPopupWindow field and so shares its
                    // dismissal handling.
                    if (bleCheckNotifyObject.isUseUnifyNotify() && GrayUtil.kaoqinUseUnifyRemindDialog()) {
                        mNotifyPopupWindow = new CheckInNotifyPopupWindow(activity);
                    } else {
                        mNotifyPopupWindow = new BleCheckNotifyPopupWindow(activity);
                    }
                    mNotifyPopupWindow
                            .setSpaceTitle(bleCheckNotifyObject.getSpaceTitle())
                            .setTitle(bleCheckNotifyObject.getTitle())
                            .setShowTag(bleCheckNotifyObject.isShowTag())
                            .setTagContent(bleCheckNotifyObject.getTagContent())
                            .setContent(bleCheckNotifyObject.getContent())
                            .setIcon(bleCheckNotifyObject.getIcon())
                            .setIcon(bleCheckNotifyObject.getIconResId(), bleCheckNotifyObject.getIconColorResId())
                            .setLeftButton(bleCheckNotifyObject.getLeftButton(), bleCheckNotifyObject.getLeftClickListener())
                            .setRightButton(bleCheckNotifyObject.getRightButton(), bleCheckNotifyObject.getRightClickListener())
                            .setCancelButton(bleCheckNotifyObject.isShowCancel(), bleCheckNotifyObject.getCancelClickListener())
                            .setUpSlideListener(bleCheckNotifyObject.getUpSlideListener());
                    mNotifyPopupWindow.setOnDismissListener(bleCheckNotifyObject.getOnDismissListener());
                    mNotifyPopupWindow.show(activity);
                    RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] showBleCheckPopupWindow show success");
                }

                // Set only after show, which makes every earlier auto-dismiss timer stale from
                // this point on.
                mTag = tag;
            }
        });

        // The show statistic is committed only when the request carries an extension map, using
        // its check way and window type entries.
        Map<String, String> extraMap = bleCheckNotifyObject.getExtension();
        if (extraMap != null) {
            showBleCheckWindowStatistic(source, extraMap.get("checkWay"), extraMap.get("windowType"));
        }
        // True means the request was accepted and queued for display on the main thread, not that
        // the window is already visible.
        return true;
    }

    /**
     * Unified-style path: it skips the priority check and mTag bookkeeping, leaving display and
     * the waitDismissTime timeout to UnifyBleCheckPopupWindowManager, and it always returns true.
     */
    public boolean showNewUnifyBleCheckPopupWindow(final Activity activity, final BleCheckNotifyObject bleCheckNotifyObject, final long waitDismissTime, final String source) {
        MainThreadHandler3.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mUnifyBleCheckNotifyPopupWindow = new UnifyBleCheckNotifyPopupWindow(activity);
                mUnifyBleCheckNotifyPopupWindow.setFloatInfo(bleCheckNotifyObject);
                UnifyBleCheckPopupWindowManager.showNotificationWindow(mUnifyBleCheckNotifyPopupWindow, bleCheckNotifyObject, waitDismissTime);
                Logger3.log("Beacon", TAG, "[Beacon]: showNewUnifyBleCheckPopupWindow start show");
            }
        });
        Map<String, String> extraMap = bleCheckNotifyObject.getExtension();
        if (extraMap != null) {
            showBleCheckWindowStatistic(source, extraMap.get("checkWay"), extraMap.get("windowType"));
        }
        return true;
    }

    /**
     * 信标打卡, 活体识别入口
     */
    public void showFaceRecognizeWindow(BleCheckFaceModel bleCheckFaceModel) {
        // Without a model there is no callback id, so nothing is broadcast.
        if (bleCheckFaceModel == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] showFaceRecognizeWindow bleCheckFaceModel == null");
            return;
        }
        final Activity activity = getTopActivity();
        // The face flow needs a FragmentActivity; any other or missing top activity reports an
        // invalid-activity status to the model's callback id.
        if (!(activity instanceof FragmentActivity)) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] showFaceRecognizeWindow activity == null");
            dealReturnCase(bleCheckFaceModel, EnumBlePhotoStatus.FACE_POPUP_WINDOW_SHOW_FAIL_INVALID_ACTIVITY);
            return;
        }
        // A legacy reminder still on screen is faded out before the face flow starts;
        // dismissTopRemindPopupWindowWithAlphaAnim checks both windows either way.
        if (mNotifyPopupWindow != null && mNotifyPopupWindow.isShowing()) {
            dismissTopRemindPopupWindowWithAlphaAnim();
        } else if (mPunchEventNotifyPopupWindow != null && mPunchEventNotifyPopupWindow.isShowing()) {
            dismissTopRemindPopupWindowWithAlphaAnim();
        }

        DetectObject.Stickers stickers = buildStickers(bleCheckFaceModel);
        // The face service may override the model's request for a face-pose check, and the updated
        // flag is written back into the model.
        bleCheckFaceModel.needFacePose = FaceBoxInterface.getInterfaceImpl().isNeedFacePoseVerify(bleCheckFaceModel.needFacePose);

        // The direct face-pose flow runs only when the model reports a face, a pose check is
        // needed and the config flag, true by default, is off; every other case goes to the
        // attendance popup activity.
        if (LongParser.parseBoolean(bleCheckFaceModel.hasFace, false)
                && bleCheckFaceModel.needFacePose
                && !GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FACE_POSE_ENABLE_USE_BLINKED_STATUS, true)
                ) {
            // The receiver, pending model and start time are set before launching, so the result
            // broadcast can be matched to this model.
            registerFaceDetectedBroadcastReceiver();
            mTodoFacePoseFaceModel = bleCheckFaceModel;
            mToDoFacePoseStartTimestamp = System.currentTimeMillis();
            //进入人脸
            dealFacePose(activity, bleCheckFaceModel, stickers, mToDoFacePoseStartTimestamp, false);
        } else {
            RuntimeNavigatorUtil.nav2AttendancePopupWindowActivity(activity, bleCheckFaceModel, stickers);
        }
    }

    /**
     * 事件信标打卡, 拍照入口
     */
    public void dealTakePhotoAction(TakePhotoModel takePhotoModel) {
        // No model means nothing to confirm, so the call returns without any broadcast.
        if (takePhotoModel == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] dealTakePhotoAction photoModel == null");
            return;
        }
        final Activity activity = getTopActivity();
        // Unlike the face flow, an unsuitable activity here returns without reporting any status.
        if (!(activity instanceof FragmentActivity)) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] dealTakePhotoAction activity == null");
            return;
        }
        if (mNotifyPopupWindow != null && mNotifyPopupWindow.isShowing()) {
            dismissTopRemindPopupWindowWithAlphaAnim();
        } else if (mPunchEventNotifyPopupWindow != null && mPunchEventNotifyPopupWindow.isShowing()) {
            dismissTopRemindPopupWindowWithAlphaAnim();
        }
        // Photo requests carry only stickers and the beauty flag, with no user, corp or group ids.
        DetectObject detectObject = new DetectObject();
        detectObject.stickers = buildStickers(takePhotoModel.timestamp, takePhotoModel.userName, takePhotoModel.deviceName);
        detectObject.needBeauty = takePhotoModel.needBeauty;
        //拍照
        detectObject.cameraDevice = 1;
        // Mode 0 differs from the mode 1 used by dealFacePose, so this capture runs without the
        // pose check.
        detectObject.mode = 0;
        // This start time uses elapsed realtime, while the face-pose flow uses wall-clock
        // milliseconds; the receiver compares each against its own field.
        mToDoTakePhotoStartTimestamp = SystemClock.elapsedRealtime();
        detectObject.startTimestamp = mToDoTakePhotoStartTimestamp;
        //记录本次要调用人脸服务的类型是拍照，无活体验证
        mTodoTakePhotoModel = takePhotoModel;
        // Registration happens before detectFace so the result broadcast cannot arrive before a
        // receiver exists.
        registerFaceDetectedBroadcastReceiver();
        FaceBoxInterface.getInterfaceImpl().detectFace(activity, detectObject);
    }

    /**
     * Returns null for a null model; otherwise it adds watermark upload settings, copied field by
     * field from the model, to the basic stickers.
     */
    public DetectObject.Stickers buildStickers(BleCheckFaceModel bleCheckFaceModel) {
        if (bleCheckFaceModel == null) {
            return null;
        }

        // The model's timestamp is converted with LongParser.toLong; if that yields zero or less,
        // no time or date text is set.
        DetectObject.Stickers stickers = buildStickers(LongParser.toLong(bleCheckFaceModel.timestamp), bleCheckFaceModel.userName, bleCheckFaceModel.deviceName);

        ImageUploadParams imageUploadParams = new ImageUploadParams();
        imageUploadParams.mNeedUpload = bleCheckFaceModel.needUploadWatermark;
        imageUploadParams.mBizType = bleCheckFaceModel.uploadBizType;
        imageUploadParams.mAuthType = bleCheckFaceModel.uploadAuthType;
        imageUploadParams.mExpiredTimeMinute = bleCheckFaceModel.expiredTimeMinute;

        // 水印图片压缩相关参数
        imageUploadParams.mNeedCompression = bleCheckFaceModel.needCompression;
        imageUploadParams.mResize = bleCheckFaceModel.resize;
        imageUploadParams.mQuality = bleCheckFaceModel.quality;

        // 水印图片重试压缩相关参数
        imageUploadParams.mRetryResize = bleCheckFaceModel.retryResize;
        imageUploadParams.mRetryQuality = bleCheckFaceModel.retryQuality;

        imageUploadParams.mUseMediaInfo = bleCheckFaceModel.useMediaInfo;

        // The face service receives these upload, compression and retry-compression settings
        // through the stickers object.
        stickers.uploadParams = imageUploadParams;

        return stickers;
    }

    /**
     * Always returns a new Stickers object; user and device names are copied even when null.
     */
    private DetectObject.Stickers buildStickers(long timestamp, String userName, String deviceName) {
        DetectObject.Stickers stickers = new DetectObject.Stickers();
        // Both texts use the device's default time zone and locale, as formatted by
        // SimpleDateFormat, with patterns HH:mm for the time and yyyy.MM.dd for the date.
        if (timestamp > 0) {
            Date date = new Date(timestamp);
            SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd");
            stickers.time = format1.format(date);
            stickers.dateWeather = format2.format(date);
        }
        stickers.username = userName;
        stickers.address = deviceName;
        return stickers;
    }

    /**
     * Dismisses at once, without animation; windows not currently showing keep their references.
     */
    public void dismissTopRemindPopupWindow() {
        if (mNotifyPopupWindow != null && mNotifyPopupWindow.isShowing()) {
            mNotifyPopupWindow.dismiss();
            mNotifyPopupWindow = null;
        }
        if (mPunchEventNotifyPopupWindow != null && mPunchEventNotifyPopupWindow.isShowing()) {
            mPunchEventNotifyPopupWindow.dismiss();
            mPunchEventNotifyPopupWindow = null;
        }
    }

    /**
     * Same rules as dismissTopRemindPopupWindow, but each window plays its dismiss animation
     * instead of closing at once.
     */
    public void dismissTopRemindPopupWindowWithAlphaAnim() {
        if (mNotifyPopupWindow != null && mNotifyPopupWindow.isShowing()) {
            mNotifyPopupWindow.playDismissAnim();
            mNotifyPopupWindow = null;
        }
        if (mPunchEventNotifyPopupWindow != null && mPunchEventNotifyPopupWindow.isShowing()) {
            mPunchEventNotifyPopupWindow.playDismissAnim();
            mPunchEventNotifyPopupWindow = null;
        }
    }

    /**
     * Only requests tagged with the face-detected action have a waiting callback, so other
     * requests fail without any broadcast.
     */
    private void dealReturnCase(BleCheckNotifyObject bleCheckNotifyObject, EnumBlePhotoStatus enumBlePhotoStatus) {
        String intentAction = bleCheckNotifyObject.getIntentAction();
        if (TextUtils.isEmpty(intentAction)) {
            return;
        }
        if ("action_ble_face_detected".equals(intentAction)) {
            sendBroadcast(null, bleCheckNotifyObject.getCallbackId(), enumBlePhotoStatus.getValue());
        }
    }

    /**
     * Face models always report, even when callbackId is null; the broadcast then carries a null
     * callback id.
     */
    private void dealReturnCase(BleCheckFaceModel bleCheckFaceModel, EnumBlePhotoStatus enumBlePhotoStatus) {
        sendBroadcast(null, bleCheckFaceModel.callbackId, enumBlePhotoStatus.getValue());
    }

    /**
     * Yields the container's top activity only when popups may appear on it, and null otherwise.
     */
    private Activity getTopActivity() {
        Activity activity = TheOneContainerTaskManager.getInstance().getTopActivity();
        if (activity != null) {
            // Starts at 1, so a missing meta-data bundle, a missing key or a NameNotFoundException
            // all leave popups enabled.
            int notificationEnable = 1;
            try {
                ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    notificationEnable = activityInfo.metaData.getInt("com.alibaba-inc.ding.notification.enabled", 1);
                    RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] getTopActivity notification.enabled:" + notificationEnable);
                } else {
                    notificationEnable = 1;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Any other meta-data value, such as 0, returns null and suppresses popups on that
            // activity.
            if (1 == notificationEnable) {
                //没有登录账号
                if (AuthService.getInstance().getOpenId() <= 0) {
                    // An open id of zero or less means no signed-in account, so no popup is shown.
                    RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] getTopActivity getOpenId <= 0");
                    return null;
                } else if (activity.getResources() != null && activity.getResources().getConfiguration() != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] getTopActivity ORIENTATION_LANDSCAPE");
                    return null;
                } else {
                    return activity;
                }
            }
        }
        return null;
    }

    private void showBleCheckWindowStatistic(String source, String checkWay, String windowType) {
        BleCheckPopupWindowStatistic.commitPopupWindowShow(source, checkWay, windowType);
    }

    /**
     * Launches the face service's pose-check activity; null activity or model only logs and
     * returns.
     */
    public void dealFacePose(Activity activity, BleCheckFaceModel bleCheckFaceModel, DetectObject.Stickers stickers, long startTimestamp, boolean isNeedCallbackId) {
        if (activity == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] dealFacePose activity == null");
            return;
        }
        if (bleCheckFaceModel == null) {
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [Popup] dealFacePose bleCheckFaceModel == null");
            return;
        }
        DetectObject detectObject = new DetectObject();
        detectObject.userId = bleCheckFaceModel.userId;
        detectObject.corpId = bleCheckFaceModel.corpId;
        detectObject.stickers = stickers;
        detectObject.groupId = bleCheckFaceModel.groupId;
        detectObject.needBeauty = bleCheckFaceModel.needBeauty;
        //前置
        detectObject.cameraDevice = 1;
        //活体
        detectObject.mode = 1;
        // The face service is expected to echo this start time in its result broadcast, which is
        // how the receiver matches the pending model.
        detectObject.startTimestamp = startTimestamp;

        // With isNeedCallbackId set, the model's callback id travels to the face service along
        // with the request.
        if (isNeedCallbackId) {
            detectObject.callbackId = bleCheckFaceModel.callbackId;
        }

        FaceBoxInterface.getInterfaceImpl().nav2FacePoseActivity(activity, detectObject);
    }

    private void registerFaceDetectedBroadcastReceiver() {
        // A single registration serves both flows, since each flow's pending model and start time
        // are stored in fields.
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) return;
                // A missing extra reads as -1, which matches neither flow unless a stored start
                // time is also -1.
                long startTimeStamp = intent.getLongExtra("intent_key_face_box_face_pose_start_timestamp", -1);
                boolean needResponseFacePoseIfFrom = mToDoFacePoseStartTimestamp == startTimeStamp && mTodoFacePoseFaceModel != null;
                boolean needResponseTakePhotoIfFrom = mToDoTakePhotoStartTimestamp == startTimeStamp && mTodoTakePhotoModel != null;

                // The face flow is checked first; only one pending model is finished per
                // broadcast.
                if (needResponseFacePoseIfFrom) {
                    dealOnReceiveFacePoseBroadcast(intent, mTodoFacePoseFaceModel);
                    mTodoFacePoseFaceModel = null;
                } else if (needResponseTakePhotoIfFrom) {
                    dealOnReceiveTakePhotoBroadcast(intent, mTodoTakePhotoModel);
                    mTodoTakePhotoModel = null;
                }
            }
        };
        // A registration failure is only traced; the receiver field stays set, so the next flow
        // does not register again.
        try {
            // ContextCompat.registerReceiver(..., RECEIVER_NOT_EXPORTED) needs androidx.core 1.9: the framework's flag from API 33
            Context context = AppContextHolder.getInstance().getContext();
            // From API 33 the receiver is registered as not exported, so only broadcasts from this
            // app reach it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(mBroadcastReceiver, getFacePoseIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mBroadcastReceiver, getFacePoseIntentFilter());
            }
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG, CommonUtils.getAppendString("[Beacon] [Popup] registerFaceDetectedBroadcastReceiver exception:", CommonUtils.getStackMsg(e)));
        }
    }

    /**
     * Lazily creates one filter for the face-detected action and returns the same object on later
     * calls.
     */
    public IntentFilter getFacePoseIntentFilter() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter("action_face_box_face_detected");
        }
        return mIntentFilter;
    }

    public void dealOnReceiveFacePoseBroadcast(Intent intent, BleCheckFaceModel bleCheckFaceModel) {
        if (intent == null || bleCheckFaceModel == null) {
            return;
        }
        String action = intent.getAction();
        // Broadcasts with any other action are ignored, so nothing is confirmed and no failure
        // popup appears.
        if (!"action_face_box_face_detected".equals(action)) {
            return;
        }

        // The error code extra is read up front because the fail path below needs it when no
        // result object is present.
        Serializable serializable = intent.getSerializableExtra("intent_key_face_box_face_detect_result");
        String errMsg = intent.getStringExtra("intent_key_face_box_face_pose_error_code");
        // 人脸或活体失败, 进入重试流程
        if (!(serializable instanceof DetectResult)) {
            // A missing or wrongly typed result counts as a failure and shows the retry popup with
            // the error code from the intent.
            dealFacePoseFail(bleCheckFaceModel, errMsg);
            return;
        }

        DetectResult result = (DetectResult) serializable;
        // photoStatus 为 1 或 3 才算识别通过
        if (result.photoStatus != 1 && result.photoStatus != 3) {
            // A result object with any other status replaces the error code with this fixed value
            // before the failure path.
            errMsg = "10001";
            dealFacePoseFail(bleCheckFaceModel, errMsg);
            return;
        }

        // Beacon check-ins build a confirm request from the model's device uid, token and time;
        // punch-event models confirm through confirmPunch with the photo url instead.
        if (!bleCheckFaceModel.isFromPunchEvent) {
            BleCheckConfirmRequest bleCheckConfirmRequest = new BleCheckConfirmRequest();
            bleCheckConfirmRequest.corpId = bleCheckFaceModel.corpId;
            bleCheckConfirmRequest.userId = bleCheckFaceModel.userId;
            bleCheckConfirmRequest.deviceUid = LongParser.parseLong(bleCheckFaceModel.deviceUid);
            bleCheckConfirmRequest.checkTime = LongParser.toLong(bleCheckFaceModel.timestamp);
            bleCheckConfirmRequest.bluetoothToken = bleCheckFaceModel.bluetoothToken;

            dealFacePoseSuccess(bleCheckConfirmRequest, bleCheckFaceModel, result.url, result.watermarkUploadResult);
        } else {
            // Punch-event confirmations skip the performance statistics and callback handling of
            // dealFacePoseSuccess.
            PunchEventConfirmRequest punchEventConfirmRequest = new PunchEventConfirmRequest();
            punchEventConfirmRequest.outerId = bleCheckFaceModel.outerId;
            punchEventConfirmRequest.bizCode = bleCheckFaceModel.bizCode;
            punchEventConfirmRequest.corpId = bleCheckFaceModel.corpId;
            punchEventConfirmRequest.bizContext = bleCheckFaceModel.bizContext;
            punchEventConfirmRequest.ppContext = bleCheckFaceModel.ppContext;
            //照片url
            BleCheckRemoteHelper.getInstance().confirmPunch(punchEventConfirmRequest, result.url);
        }
    }

    /**
     * Photo results confirm the punch event only on status 0. Any other status, a missing result
     * or a different action is dropped without a popup or broadcast.
     */
    public void dealOnReceiveTakePhotoBroadcast(Intent intent, TakePhotoModel takePhotoModel) {
        if (intent == null || takePhotoModel == null) {
            return;
        }
        String action = intent.getAction();
        if (!"action_face_box_face_detected".equals(action)) {
            return;
        }
        Serializable serializable = intent.getSerializableExtra("intent_key_face_box_face_detect_result");
        if (!(serializable instanceof DetectResult)) {
            return;
        }
        DetectResult result = (DetectResult) serializable;
        if (result.photoStatus == 0) {//拍照成功回传处理
            PunchEventConfirmRequest punchEventConfirmRequest = new PunchEventConfirmRequest();
            punchEventConfirmRequest.outerId = takePhotoModel.outerId;
            punchEventConfirmRequest.bizCode = takePhotoModel.bizCode;
            punchEventConfirmRequest.corpId = takePhotoModel.corpId;
            punchEventConfirmRequest.bizContext = takePhotoModel.bizContext;
            punchEventConfirmRequest.ppContext = takePhotoModel.ppContext;
            BleCheckRemoteHelper.getInstance().confirmPunch(punchEventConfirmRequest, result.url);
        }
    }

    /**
     * Ends a successful face check by confirming the check-in directly or by reporting to the
     * waiting callback.
     */
    private void dealFacePoseSuccess(BleCheckConfirmRequest bleCheckConfirmRequest, BleCheckFaceModel bleCheckFaceModel, String photoUrl, ImageUploadResult watermarkUploadResult) {
        String callbackId = bleCheckFaceModel.callbackId;

        // Mock models are excluded from the performance statistics.
        if (!bleCheckFaceModel.isMock) {
            RuntimeStatistics.doCommitBleFacePerformanceSuccess(true, bleCheckFaceModel.startFaceTime, bleCheckFaceModel.getRetryCount());
        }

        // 没有callbackId时直接确认打卡, 否则广播识别结果
        if (TextUtils.isEmpty(callbackId)) {
            // With no callback id nobody is waiting for a broadcast, so this helper sends the
            // confirmation itself.
            BleCheckRemoteHelper.getInstance().bluetoothCheckConfirm(bleCheckConfirmRequest, photoUrl);
        } else {
            // When unified watermarking is on, the broadcast also carries the watermark upload
            // result.
            if (FaceBoxInterface.getInterfaceImpl().isUnifyWatermarkEnable()) {
                sendBroadcastUnderUnify(photoUrl, bleCheckFaceModel.callbackId, EnumBlePhotoStatus.FACE_POSE_SUCCESS.getValue(), watermarkUploadResult);
            } else {
                sendBroadcast(photoUrl, bleCheckFaceModel.callbackId, EnumBlePhotoStatus.FACE_POSE_SUCCESS.getValue());
            }
        }
    }

    /**
     * Commits failure statistics for real runs, then shows the retry popup.
     */
    private void dealFacePoseFail(BleCheckFaceModel bleCheckFaceModel, String errorCode) {
        if (!bleCheckFaceModel.isMock) {
            RuntimeStatistics.doCommitBleFacePerformanceFailed(true, errorCode);
        }
        // A wait time of 0 sets no auto-dismiss timer, so the failure popup stays until the user
        // acts; it passes the same activity, expiry and priority checks as any other request.
        showBleCheckPopupWindow(buildFacePoseFailResultNotifyObject(bleCheckFaceModel), 0, "4");
    }

    /**
     * Builds the failure popup. If it cannot be shown, its action and callback id let
     * dealReturnCase report the failure status.
     */
    private BleCheckNotifyObject buildFacePoseFailResultNotifyObject(final BleCheckFaceModel bleCheckFaceModel) {
        BleCheckNotifyObject bleCheckNotifyObject = new BleCheckNotifyObject();

        // At this priority, a normal reminder (0) cannot replace the failure popup while it is
        // showing, but a result window (2) can.
        bleCheckNotifyObject.setPriority(PRIORITY_CONFIRM_FACE_RECOGNIZE);
        bleCheckNotifyObject.setIconResId(R.string.icon_warn_fill);
        bleCheckNotifyObject.setIconColorResId(R.color.ui_common_red1_color);
        bleCheckNotifyObject.setSpaceTitle(bleCheckFaceModel.spaceTitle);
        bleCheckNotifyObject.setTitle(StringResolver.getString(R.string.dt_face_pose_fail_title));
        bleCheckNotifyObject.setContent(StringResolver.getString(R.string.dt_face_pose_fail_msg));

        bleCheckNotifyObject.setLeftButton(StringResolver.getString(R.string.dt_common_i_know));
        bleCheckNotifyObject.setRightButton(StringResolver.getString(R.string.dt_device_bluetooth_attendance_retry_now));
        // A one-element array gives the listeners mutable shared state, because anonymous classes
        // can only capture effectively final variables.
        final boolean[] hasClickedRetry = {false};
        bleCheckNotifyObject.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the face flow restarts, so the dismissal that follows
                // does not report a failure.
                hasClickedRetry[0] = true;
                showFaceRecognizeWindow(bleCheckFaceModel);
            }
        });
        bleCheckNotifyObject.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal after a retry sends nothing; the retried flow reports its own outcome.
                if (hasClickedRetry[0]) {
                    return;
                }
                // 未点击重试, 广播失败结果
                sendBroadcast(null, bleCheckFaceModel.callbackId, EnumBlePhotoStatus.FACE_POSE_FAIL.getValue());
            }
        });

        // This action makes dealReturnCase broadcast a status when the popup itself fails to show.
        bleCheckNotifyObject.setIntentAction("action_ble_face_detected");
        bleCheckNotifyObject.setCallbackId(bleCheckFaceModel.callbackId);

        return bleCheckNotifyObject;
    }

    /**
     * Explicit package targeting restricts delivery to receivers inside this app; failure reports
     * pass a null photo url.
     */
    public void sendBroadcast(String photoUrl, String callbackId, int photoStatus) {
        Intent intent = new Intent("action_ble_face_detected");
        intent.setPackage(AppContextHolder.getInstance().getContext().getPackageName());
        DetectResult result = new DetectResult();
        result.photoStatus = photoStatus;
        result.url = photoUrl;
        result.callbackId = callbackId;
        intent.putExtra("intent_key_face_box_face_detect_result", result);
        AppContextHolder.getInstance().getContext().sendBroadcast(intent);
    }

    /**
     * Same as sendBroadcast, but the DetectResult also carries the watermark upload result.
     */
    public void sendBroadcastUnderUnify(String photoUrl, String callbackId, int photoStatus, ImageUploadResult watermarkUploadResult) {
        Intent intent = new Intent("action_ble_face_detected");
        intent.setPackage(AppContextHolder.getInstance().getContext().getPackageName());
        DetectResult result = new DetectResult();
        result.photoStatus = photoStatus;
        result.url = photoUrl;
        result.callbackId = callbackId;
        result.watermarkUploadResult = watermarkUploadResult;
        intent.putExtra("intent_key_face_box_face_detect_result", result);
        AppContextHolder.getInstance().getContext().sendBroadcast(intent);
    }

}
