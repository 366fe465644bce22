/*
 * Routes face-recognition results from in-app broadcasts to registered listeners, and starts
 * face-detection flows for light-app action requests. A single shared instance keeps a
 * copy-on-write listener list. The broadcast receiver is registered on the application context
 * when a listener is added and is unregistered once the list is empty; an AtomicBoolean records
 * whether it is currently registered. detectFace and detectFaceFullScreen both run preCheck first,
 * then start detection, build a BleCheckFaceModel and show a popup or a full-screen page. Both
 * return a deferred response, so the outcome arrives later, keyed by callbackId.
 */
package com.alibaba.lightapp.runtime.device.face;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface;
import com.alibaba.android.dingtalk.smartwork.idl.model.PhotoCheckModel;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.enumerate.PhotoErrorCode;
import com.alibaba.dingtalk.facebox.model.DetectResult;
import com.alibaba.dingtalk.facebox.model.DetectResultV2;
import com.alibaba.dingtalk.facebox.model.ImageUploadResult;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.config.BeaconConfig;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckPopupWindowHelper;
import com.alibaba.lightapp.runtime.model.BleCheckFaceModel;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigatorUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.LongParser;
import taurus.IntentExtras;
import taurus.Logger3;

public final class PluginFaceManager {

    private static final String TAG = "PluginFaceManager";
    private static final String ERROR_CODE_APP_IN_BACKGROUND = "10000"; // 当前APP不在前台
    private static final String ERROR_CODE_NOT_CURRENT_USER = "10001"; // 不是当前用户
    private volatile static PluginFaceManager mInstance;
    /**
     * A copy-on-write list lets onReceive iterate a snapshot while listeners are added or removed
     * on other threads, without ConcurrentModificationException.
     */
    private final List<onReceiveFaceResultListener> mListeners = new CopyOnWriteArrayList<onReceiveFaceResultListener>();
    /**
     * Records whether mFaceResultReceiver is registered, so it is registered once when listeners
     * appear and unregistered only after it was registered, which Context requires.
     */
    private final AtomicBoolean mIsReceiverRegistered = new AtomicBoolean(false);
    /**
     * Each intent is handled at most once: the V1 payload is tried first, and the V2 payload only
     * when V1 is absent and the config gate allows it.
     */
    private final BroadcastReceiver mFaceResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null) {
                Logger3.log("Beacon", TAG, "[Beacon] [PFM] onReceive null intent");
                return;
            }

            final Serializable serializableV1 = IntentExtras.getSerializableExtra(intent, "intent_key_face_box_face_detect_result");
            // When the V1 result is present, every listener is called and the method returns at
            // the end, so a V2 extra on the same intent is never read.
            if (serializableV1 instanceof DetectResult) {
                final DetectResult detectResult = (DetectResult)serializableV1;
                for (onReceiveFaceResultListener listener : mListeners) {
                    if (listener == null) {
                        continue;
                    }

                    // The unified-watermark switch decides the overload: with it on, listeners get
                    // the five-argument onHandle carrying watermarkUploadResult, otherwise the
                    // four-argument one.
                    if (FaceBoxInterface.getInterfaceImpl().isUnifyWatermarkEnable()) {
                        listener.onHandle(intent.getAction(), detectResult.callbackId, detectResult.photoStatus,
                            detectResult.url, detectResult.watermarkUploadResult);
                    } else {
                        listener.onHandle(intent.getAction(), detectResult.callbackId, detectResult.photoStatus,
                            detectResult.url);
                    }

                }
                return;
            }

            Logger3.log("Beacon", TAG, "[Beacon] [PFM] onReceive invalid detectResult type");

            // With the gray switch off, an intent without a V1 result is dropped after the log
            // above.
            if (!BeaconConfig.isGrayRestructureFaceResultEnabled()) {
                return;
            }

            final Serializable serializableV2 = IntentExtras.getSerializableExtra(intent, "intent_key_face_box_face_v2_detect_result");
            if (serializableV2 instanceof DetectResultV2) {
                final DetectResultV2 detectResultV2 = (DetectResultV2)serializableV2;
                for (onReceiveFaceResultListener listener : mListeners) {
                    if (listener == null) {
                        continue;
                    }

                    // V2 carries an error code instead of a status, so toPhotoStatus converts it
                    // to the same int V1 listeners receive.
                    listener.onHandle(intent.getAction(), detectResultV2.callbackId,
                        toPhotoStatus(detectResultV2.photoErrorCode), detectResultV2.url);
                }
            } else {
                Logger3.log("Beacon", TAG, "[Beacon] [PFM] onReceive invalid detectResultV2 type");
            }
        }
    };
    /**
     * This filter starts with the BLE action; the constructor adds the face-box action, so one
     * receiver serves both.
     */
    private final IntentFilter mFilter = new IntentFilter("action_ble_face_detected");

    /**
     * CANCEL or FAIL map to 2 and every other code, including null, maps to 1; for example a FAIL
     * code gives 2 and an unknown code gives 1. Calling equals on the enum value keeps a null
     * argument from throwing.
     */
    private int toPhotoStatus(String photoErrorCode) {
        if (PhotoErrorCode.CANCEL.getValue().equals(photoErrorCode)
            || PhotoErrorCode.FAIL.getValue().equals(photoErrorCode)) {
            return 2;
        }
        return 1;
    }

    private PluginFaceManager() {
        // 需要增加两个Filter，接受两个意图，一个用户当前的蓝牙识别人脸信息，一个用户当前的人脸识别信息
        mFilter.addAction("action_face_box_face_detected");
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static PluginFaceManager getInstance() {
        if (mInstance == null) {
            synchronized (PluginFaceManager.class) {
                if (mInstance == null) {
                    mInstance = new PluginFaceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null listener is ignored. The same listener added twice is stored twice and gets every
     * callback twice.
     */
    public void registerFaceResultListener(onReceiveFaceResultListener listener) {
        if (listener != null) {
            mListeners.add(listener);

            tryRegisterBroadcast();
        }
    }

    /**
     * Removes one occurrence. The receiver stays registered until the list is empty.
     */
    public void unregisterFaceResultListener(onReceiveFaceResultListener listener) {
        if (listener != null) {
            mListeners.remove(listener);

            tryUnRegisterBroadcast();
        }
    }

    private void tryRegisterBroadcast() {
        try {
            // Registers only when at least one listener exists and no registration is recorded.
            if (!mListeners.isEmpty() && !mIsReceiverRegistered.get()) {
                mIsReceiverRegistered.set(true);
                // The application context is used so the registration is not tied to any single
                // activity's lifetime.
                Context appContext = AppContextHolder.getInstance().getContext();
                // From API 33, receivers registered at runtime must state their export mode;
                // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    appContext.registerReceiver(mFaceResultReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    appContext.registerReceiver(mFaceResultReceiver, mFilter);
                }
            }
        } catch (Exception e) {
            mIsReceiverRegistered.set(false);
            // 注册不上的情况也需要关注
            Logger3.log("Beacon", TAG, CommonUtils.getAppendString("[Beacon] [PFM] tryRegisterBroadcast err=",
                CommonUtils.getStackMsg(e)));
            // Every current listener is told registration failed, so callers can stop waiting for
            // results.
            for (onReceiveFaceResultListener listener : mListeners) {
                if (listener == null) {
                    continue;
                }

                listener.onRegisterFail();
            }
        }
    }

    private void tryUnRegisterBroadcast() {
        try {
            // Unregisters only when the last listener is gone and a registration is recorded.
            if (mListeners.isEmpty() && mIsReceiverRegistered.get()) {
                mIsReceiverRegistered.set(false);
                AppContextHolder.getInstance().getContext().unregisterReceiver(mFaceResultReceiver);
            }
        } catch (Exception e) {
            Logger3.log("Beacon", TAG, CommonUtils.getAppendString("[Beacon] [PFM] tryUnRegisterBroadcast err=",
                CommonUtils.getStackMsg(e)));
        }
    }

    /**
     * A non-null preCheck result is an error response returned as-is; null means proceed. The
     * model keeps the request args and callbackId so the later result can be matched to this call.
     */
    public ActionResponse detectFace(ActionRequest request, Context context, String faceScene, boolean underPartner) {
        ActionResponse checkResponse = preCheck(request, context, underPartner);
        if (checkResponse != null) {
            return checkResponse;
        }

        // 启动人脸识别
        SmartWorkInterface.getInterfaceImpl().startDetectFace(faceScene);

        final BleCheckFaceModel model = new BleCheckFaceModel(request.args, request.callbackId);
        model.startFaceTime = ActivityUtils.getCurrentTimeMillis();
        fixParamUnderPartner(model, underPartner);
        BleCheckPopupWindowHelper.getInstance().showFaceRecognizeWindow(model);

        return ActionResponse.furtherResponse();
    }


    /**
     * Differs from detectFace in the pose-verification flag and in showing either an in-place pose
     * check or a full-screen page instead of the popup window.
     */
    public ActionResponse detectFaceFullScreen(ActionRequest request, Context context, String faceScene, boolean underPartner) {
        ActionResponse checkResponse = preCheck(request, context, underPartner);
        if (checkResponse != null) {
            return checkResponse;
        }

        // 启动人脸识别
        SmartWorkInterface.getInterfaceImpl().startDetectFace(faceScene);

        final BleCheckFaceModel model = new BleCheckFaceModel(request.args, request.callbackId);
        model.startFaceTime = ActivityUtils.getCurrentTimeMillis();
        // FaceBox may override the request's needFacePose before the branch below reads it.
        model.needFacePose = FaceBoxInterface.getInterfaceImpl().isNeedFacePoseVerify(model.needFacePose);
        fixParamUnderPartner(model, underPartner);
        // The in-place pose check runs only when hasFace is true, pose is needed, the blink-status
        // config is off and context is an Activity. The config defaults to true, so when it is
        // absent the negation is false and the full-screen page opens.
        if (LongParser.toBoolean(model.hasFace, false) && model.needFacePose &&
            !GaeaConfigInterface.getInstance()
                .getBooleanValue(GaeaConfigKey.FACE_POSE_ENABLE_USE_BLINKED_STATUS, true) && context instanceof Activity) {
            BleCheckPopupWindowHelper.getInstance().dealFacePose((Activity)context, model,
                BleCheckPopupWindowHelper.getInstance().buildStickers(model), 0L, true);
            return ActionResponse.furtherResponse();
        }
        RuntimeNavigatorUtil.nav2FaceRecognitionFullScreenActivity(context, model);
        return ActionResponse.furtherResponse();
    }

    /**
     * Only partner calls with unified watermark enabled turn off watermark upload; every other
     * case leaves the model unchanged.
     */
    private void fixParamUnderPartner(BleCheckFaceModel model, boolean underPartner) {
        if (model == null) {
            return;
        }

        if (!underPartner) {
            return;
        }

        if (!FaceBoxInterface.getInterfaceImpl().isUnifyWatermarkEnable()) {
            return;
        }

        model.needUploadWatermark = false;
    }

    /**
     * Returns null when the request may proceed. A missing request, args or context fails with
     * code 3 for every caller; only partner calls go on to the foreground, parameter and identity
     * checks.
     */
    private ActionResponse preCheck(ActionRequest request, Context context, boolean underPartner) {
        if (request == null || request.args == null || context == null) {
            Logger3.log("Beacon", TAG, "[Beacon] [PFM] preCheck return for null request or context");
            return new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(3, "unknown error"));
        }

        if (!underPartner) {
            return null;
        }

        if (((LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE")).isBackground()) {
            Logger3.log("Beacon", TAG, "[Beacon] [PFM] preCheck, app is not foreground");
            return new ActionResponse(ActionResponse.Status.ERROR,
                Plugin.buildErrorResult(ERROR_CODE_APP_IN_BACKGROUND, "app is not foreground"));
        }

        String corpId = request.args.optString("corpId");
        String userId = request.args.optString("userId");

        // hasFace only has to be present here; its value is read later by detectFaceFullScreen.
        if (!request.args.has("hasFace") || TextUtils.isEmpty(corpId) || TextUtils.isEmpty(userId)) {
            Logger3.log("Beacon", TAG, "[Beacon] [PFM] preCheck, invalid params");
            return new ActionResponse(ActionResponse.Status.ERROR,
                Plugin.buildErrorResult(2, "invalid params"));
        }

        if (!isCurrentUser(corpId, userId)) {
            Logger3.log("Beacon", TAG, "[Beacon] [PFM] preCheck, is not current user");
            return new ActionResponse(ActionResponse.Status.ERROR,
                Plugin.buildErrorResult(ERROR_CODE_NOT_CURRENT_USER, "is not current user"));
        }
        return null;
    }

    /**
     * Looks up the current staff id for the given corp; TextUtils.equals is null-safe, so a
     * missing lookup result simply fails the match.
     */
    private boolean isCurrentUser(String corpId, String userId) {
        if (TextUtils.isEmpty(corpId) || TextUtils.isEmpty(userId)) {
            return false;
        }

        String currentUserId = ContactInterface.getInterfaceImpl().getCurrentUserStaffId(corpId);
        return TextUtils.equals(userId, currentUserId);
    }

    /**
     * Wraps the photo URL in a PhotoCheckModel typed "face" and passes it on with corp and staff
     * ids.
     */
    public void addFaceSession(String corpId, String staffId, String photoUrl) {
        PhotoCheckModel faceModel = new PhotoCheckModel();
        faceModel.photoType = "face";
        faceModel.photoUrl = photoUrl;
        SmartWorkInterface.getInterfaceImpl().addFaceSession(corpId, staffId, faceModel);
    }

    /**
     * Implementers must provide both onHandle forms, because the receiver picks one per intent
     * from the watermark switch.
     */
    public interface onReceiveFaceResultListener {
        void onHandle(String action, String callbackId, int photoStatus, String url);

        void onHandle(String action, String callbackId, int photoStatus, String url,
            ImageUploadResult watermarkUploadResult);

        void onRegisterFail();
    }

}
