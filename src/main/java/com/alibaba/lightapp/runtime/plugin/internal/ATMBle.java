/*
 * Bridges page actions to native Bluetooth beacon check-in services. It covers per-corp device
 * monitoring, check-in by device uid, device scanning and listing, face detection with an optional
 * watermark photo upload, a mock popup, and punch-event results. onCreate builds the per-corp
 * callback and bizCode maps and registers one listener each with KaoQinManager, the local
 * broadcast channels, PluginFaceManager and the punch-event source; onDestroy must undo all of
 * them. Monitor callbacks stored by startMonitor stay open: ATMBleDingAtmListener answers them
 * again on every scan event until stopMonitor or onDestroy closes them. Face and popup requests
 * keep their callback ids in fields until the matching listener or receiver answers them.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.PopupWindow;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;
import com.alibaba.android.dingtalk.guardinterface.DeviceModelBeanV2;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.dingtalk.permission.annotation.NeedsPermission;
import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface;
import com.alibaba.android.dingtalk.smartwork.idl.model.DingAtmInfoModel;
import com.alibaba.dingtalk.facebox.model.ImageUploadParams;
import com.alibaba.dingtalk.facebox.model.ImageUploadResult;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.ForbidPluginPermissionRequest;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import taurus.BleUtils;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.KaoQinManager;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.config.BeaconConfig;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckNotifyObject;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckPopupWindowHelper;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify.BleCheckRemoteHelper;
import com.alibaba.lightapp.runtime.device.face.PluginFaceManager;
import com.alibaba.lightapp.runtime.enumeration.EnumPopupWindowMockResult;
import com.alibaba.lightapp.runtime.idl.model.BluetoothCheckResp;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.alibaba.wukong.Callback;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.AppContextHolder;
import taurus.BleProtocolFactory;
import taurus.BleProtocolV2Factory;
import taurus.CheckResult;
import taurus.DataCallback;
import taurus.DingAtmListener;
import taurus.LongParser;
import taurus.PunchEventListener;
import taurus.StringUtils2;
import taurus.CommonUtils2;

public class ATMBle extends Plugin {
    private static final String TAG = ATMBle.class.getSimpleName();

    /**
     * Compared against SystemClock.elapsedRealtime in onRangeChange. With the last reply at 10000
     * ms, a change at 11500 (gap 1500) is dropped, while one at 12100 (gap 2100) is sent.
     */
    private static final int CALLBACK_TIME_GAP = 2000; // 2S内只回调1次

    private static final String ACTION_NAME = "BleScanner";

    private static final String ACTION_KEY = "action";
    private static final String ERROR_CODE = "errorCode";
    /**
     * Action that mBleScanStatusReceiver is registered for on the LocalBroadcastManager.
     */
    private static final String ACTION_BLESCANNER = "org.altbeacon.beacon.BleScanner";

    /**
     * Error codes placed in checkIn failures: 12 when no device bean can be found, 11 when the
     * upload is rejected or throws.
     */
    private static final int NO_DEVICE_NEAR_BY = 12;
    private static final int CHECK_IN_UPLOAD_FAIL = 11;

    /**
     * Used only by getDiscoveredDevice for the "No device nearby" failure, while checkIn uses 12
     * for the same message.
     */
    private static final int ERR_CODE_NO_DEVICE_NEAR_BY = 10012;

    /**
     * Values written to isPunchEventB1 in createResultDeviceObject, and only when punch-event
     * touch-off is enabled.
     */
    private static final int IS_NOT_PUNCH_EVENT_B1_CODE = 1;
    private static final int IS_PUNCH_EVENT_B1_CODE = 2;

    /**
     * Maps corpId to the callback id of the latest startMonitor for that corp, so a second
     * startMonitor for the same corp replaces the stored id. Created in onCreate and set to null
     * in onDestroy, which is why every reader null-checks it.
     */
    private Map<String, String> mCorpIdCallbackMap;
    /**
     * Maps corpId to the bizCode given to startMonitor. It is filled only while BeaconConfig
     * enables bizCode filtering, and callbackATMStatus reads it so listener replies look up
     * devices the same way startMonitor did.
     */
    private Map<String, String> mCorpIdBizCodeMap;

    /**
     * Kept so onDestroy unregisters the very instance that onCreate registered.
     */
    private DingAtmListener mAtmListener;
    /**
     * Set by every callbackATMStatus. It stays zero until the first reply, which lets the first
     * range change through the throttle.
     */
    private long mLastCallbackTime;

    /**
     * Device bean and the page-supplied timeStamp cached together by numeric device uid. A checkIn
     * with isCacheInfo true fills both, and a later checkIn reuses the bean only when it brings
     * the same timeStamp.
     */
    private final Map<Long, DeviceModelBean> mDeviceModelBeanMap = new ConcurrentHashMap<>();
    private final Map<Long, Long> mDeviceUidTimeStampMap = new ConcurrentHashMap<>();

    // 人脸识别
    private String mFaceCallbackId;
    /**
     * Random UUID made for each detectFace call. The face listener hands it back as faceSessionId
     * and then clears it together with mFaceCallbackId.
     */
    private String mFaceSessionId;
    /**
     * Full-screen counterparts of the normal face callback and session fields, kept apart so both
     * kinds of request can be pending at once.
     */
    private String mFaceFullScreenCallbackId;
    private String mFaceFullScreenSessionId;
    /**
     * elapsedRealtime at onCreate, as a string, under which face sessions are recorded and later
     * removed in onDestroy.
     */
    private String mPageTag;

    private PluginFaceManager.onReceiveFaceResultListener mOnReceiveFaceResultListener;
    /**
     * Built from the arguments of the latest detectFace or detectFaceFullScreen call. The two
     * modes share it, so the newest call's settings decide the upload for both.
     */
    private ImageUploadParams mWatermarkUploadParams;

    /**
     * Turns a scan error broadcast into a failure on every open monitor callback. The errorCode
     * extra defaults to 0 when absent.
     */
    private final BroadcastReceiver mBleScanStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Reads the field once into a local so that onDestroy setting it to null in the middle
            // of the loop cannot cause a null dereference.
            Map<String, String> callbacks = mCorpIdCallbackMap;
            if (callbacks == null || callbacks.isEmpty()) {
                return;
            }
            JSONObject result = new JSONObject();
            // Errors from the puts are swallowed, so the failure is still sent with whatever keys
            // were written.
            try {
                result.put(ACTION_KEY, ACTION_NAME);
                result.put(ERROR_CODE, intent.getIntExtra(ERROR_CODE, 0));
            } catch (Throwable e) {
            }
            // Every monitored corp gets the same error, since the broadcast names no corp.
            for (String callbackId : callbacks.values()) {
                if (!TextUtils.isEmpty(callbackId)) {
                    fail(result, callbackId, true);
                }
            }
        }
    };

    /**
     * Callback id of the latest showBlePopupWindowMock. A new call overwrites it, and the receiver
     * clears it after answering once.
     */
    private String mPopupWindowMockResultCallbackId;
    /**
     * Answers the popup request with the integer result carried by the broadcast.
     */
    private BroadcastReceiver mPopupWindowMockResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                // A null intent fails the pending request with code 3 but leaves the id set.
                fail(buildErrorResult(3, "receive broadcast intent error"), mPopupWindowMockResultCallbackId);
                return;
            }

            JSONObject args = new JSONObject();
            try {
                // When the extra is missing, the UNKNOWN enum value is reported instead.
                args.put("result", intent.getIntExtra("intent_key_ble_popup_window_mock_result", EnumPopupWindowMockResult.UNKNOWN.getValue()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            success(args, mPopupWindowMockResultCallbackId);
            mPopupWindowMockResultCallbackId = null;
        }
    };

    /**
     * Latest complete snapshot from the punch-event source. The reference is replaced on each
     * total change and read by getPunchEventClockCheckResult.
     */
    private Map<Integer, Set<CheckResult>> mCheckResultMap;
    private PunchEventListener mPunchEventChangeListener = new PunchEventListener() {

        // Incremental changes are ignored; only onTotalChange snapshots are kept.
        @Override
        public void onIncrementChange(int mode, Set<CheckResult> incrementCheckResult) {
        }

        @Override
        public void onTotalChange(Map<Integer, Set<CheckResult>> checkResultMap) {
            mCheckResultMap = checkResultMap;
        }
    };

    /**
     * Failures are swallowed so that onCreate always goes on to the remaining registrations.
     */
    private void registerBleScanErrorEvent() {
        try {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBleScanStatusReceiver,
                    new IntentFilter(ACTION_BLESCANNER));
        } catch (Throwable e) {
        }
    }

    private void unregisterBleScanErrorEvent() {
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBleScanStatusReceiver);
        } catch (Throwable e) {
        }
    }

    /**
     * Registers and unregisters with the AppContextHolder context rather than getContext, so both
     * calls must keep using that same context.
     */
    private void registerBlePopupWindowResultReceiver() {
        try {
            IntentFilter intentFilter = new IntentFilter("intent_action_ble_popup_window_mock_result");
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(mPopupWindowMockResultReceiver,
                    intentFilter);
        } catch (Throwable e) {
        }
    }

    private void unregisterBlePopupWindowResultReceiver() {
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(mPopupWindowMockResultReceiver);
        } catch (Throwable e) {
        }
    }

    /**
     * Creates and registers the listener lazily. The null check keeps repeated calls from
     * registering a second listener.
     */
    private void registerFaceResultListener() {
        if (null == mOnReceiveFaceResultListener) {
            mOnReceiveFaceResultListener = new PluginFaceManager.onReceiveFaceResultListener() {
                @Override
                public void onHandle(String pageTag, final String callbackId, final int photoStatus, String url) {
                    // Claims the result only if its callback id matches a pending normal or
                    // full-screen request, clearing that id so the request is answered at most
                    // once. Results for ids this instance did not issue are ignored.
                    final String sessionId;
                    if (TextUtils.equals(mFaceCallbackId, callbackId)) {
                        mFaceCallbackId = null;
                        sessionId = mFaceSessionId;
                        mFaceSessionId = null;
                    } else if (TextUtils.equals(mFaceFullScreenCallbackId, callbackId)) {
                        mFaceFullScreenCallbackId = null;
                        sessionId = mFaceFullScreenSessionId;
                        mFaceFullScreenSessionId = null;
                    } else {
                        return;
                    }
                    // 成功时才发送水印照片上传
                    if (photoStatus == 3) {
                        // When params exist and say no upload, the reply carries an empty url.
                        // When params are null or ask for upload, the url is uploaded and the
                        // reply carries the returned string, or the original url if the upload
                        // raises an exception.
                        if (mWatermarkUploadParams != null && !mWatermarkUploadParams.mNeedUpload) {
                            onFaceSuccess(callbackId, photoStatus, "", sessionId);
                        } else {
                            BleCheckRemoteHelper.getInstance().uploadImage(url, new Callback<String>() {
                                public void onSuccess(String uploadedUrl) {
                                    onFaceSuccess(callbackId, photoStatus, uploadedUrl, sessionId);
                                }

                                public void onProgress(String progress, int progressIndex) {
                                }

                                public void onException(String code, String reason) {
                                    onFaceSuccess(callbackId, photoStatus, url, sessionId);
                                }
                            });
                        }
                    } else {
                        onFaceSuccess(callbackId, photoStatus, url, sessionId);
                    }
                }

                // Variant that receives an ImageUploadResult. It matches and clears pending ids
                // the same way but never uploads itself.
                @Override
                public void onHandle(String pageTag, String callbackId, int photoStatus, String url,
                        ImageUploadResult result) {
                    final String sessionId;
                    if (TextUtils.equals(mFaceCallbackId, callbackId)) {
                        mFaceCallbackId = null;
                        sessionId = mFaceSessionId;
                        mFaceSessionId = null;
                    } else if (TextUtils.equals(mFaceFullScreenCallbackId, callbackId)) {
                        mFaceFullScreenCallbackId = null;
                        sessionId = mFaceFullScreenSessionId;
                        mFaceFullScreenSessionId = null;
                    } else {
                        return;
                    }
                    onFaceSuccess(callbackId, photoStatus, url, result, sessionId);
                }

                // Fails both pending requests with code 3 if they are set. The ids are not cleared
                // here.
                @Override
                public void onRegisterFail() {
                    JSONObject data = buildErrorResult(3, "system unknown error");
                    if (!TextUtils.isEmpty(mFaceCallbackId)) {
                        fail(data, mFaceCallbackId);
                    }
                    if (!TextUtils.isEmpty(mFaceFullScreenCallbackId)) {
                        fail(data, mFaceFullScreenCallbackId);
                    }
                }

                // Records the session under mPageTag and the given url before answering the page.
                private void onFaceSuccess(String callbackId, int photoStatus, String url, String sessionId) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("photoStatus", photoStatus);
                        data.put("url", url);
                        data.put("faceSessionId", sessionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    PluginFaceManager.getInstance().addFaceSession(sessionId, mPageTag, url);
                    success(data, callbackId);
                }

                // The page's url comes from the result's mediaId, and mediaInfo is added only when
                // callbackMediaIdInfo is set. With a null result no url key is written, although
                // the session is still recorded with the raw url argument.
                private void onFaceSuccess(String callbackId, int photoStatus, String url, ImageUploadResult result,
                        String sessionId) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("photoStatus", photoStatus);
                        data.put("faceSessionId", sessionId);
                        if (result != null) {
                            data.put("url", MediaIdManager.convertToUrl(result.mediaId));
                            if (result.callbackMediaIdInfo) {
                                data.put("mediaInfo", result.buildMediaInfoJson());
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    PluginFaceManager.getInstance().addFaceSession(sessionId, mPageTag, url);
                    success(data, callbackId);
                }
            };
            PluginFaceManager.getInstance().registerFaceResultListener(mOnReceiveFaceResultListener);
        }
    }

    /**
     * Clears the field so that a later registerFaceResultListener can register a fresh listener.
     */
    private void unregisterFaceResultListener() {
        if (null != mOnReceiveFaceResultListener) {
            PluginFaceManager.getInstance().unregisterFaceResultListener(mOnReceiveFaceResultListener);
            mOnReceiveFaceResultListener = null;
        }
    }

    /**
     * The maps are created before any action can run, so startMonitor can store into them.
     * mPageTag is stamped here for face session bookkeeping.
     */
    @Override
    public void onCreate() {
        mCorpIdCallbackMap = new ConcurrentHashMap<String, String>();
        mCorpIdBizCodeMap = new ConcurrentHashMap<String, String>();
        mAtmListener = new ATMBleDingAtmListener();
        KaoQinManager.getInstance().registerDingAtmListener(mAtmListener);
        registerBleScanErrorEvent();
        registerFaceResultListener();
        registerBlePopupWindowResultReceiver();
        SmartWorkInterface.getInterfaceImpl().registerEventChangeListener(mPunchEventChangeListener);
        mPageTag = String.valueOf(SystemClock.elapsedRealtime());
        super.onCreate();
    }

    /**
     * Answers every open monitor callback with a plain success before dropping the map, so pages
     * are not left waiting. Setting the map to null makes late listener events return early.
     */
    @Override
    public void onDestroy() {
        if (mCorpIdCallbackMap != null && mCorpIdCallbackMap.size() > 0) {
            for (String callbackId : mCorpIdCallbackMap.values()) {
                if (!TextUtils.isEmpty(callbackId)) {
                    success(callbackId);
                }
            }
            mCorpIdCallbackMap.clear();
            mCorpIdCallbackMap = null;
        }
        mCorpIdBizCodeMap = null;
        mDeviceModelBeanMap.clear();
        mDeviceUidTimeStampMap.clear();
        if (mAtmListener != null) {
            KaoQinManager.getInstance().unregisterDingAtmListener(mAtmListener);
            mAtmListener = null;
        }
        unregisterBleScanErrorEvent();
        unregisterFaceResultListener();
        unregisterBlePopupWindowResultReceiver();
        SmartWorkInterface.getInterfaceImpl().unregisterEventChangeListener(mPunchEventChangeListener);
        mFaceCallbackId = null;
        mFaceFullScreenCallbackId = null;
        mPopupWindowMockResultCallbackId = null;
        mWatermarkUploadParams = null;
        // Drops the face sessions recorded under this instance's page tag, then clears the tag.
        SmartWorkInterface.getInterfaceImpl().removeFaceSessions(mPageTag);
        mPageTag = null;
        super.onDestroy();
    }

    /**
     * Opens a long-lived monitor for one corp. A corpId that differs from the page session's corp
     * is rejected outright, while a missing session or a session corp of null is accepted. If a
     * matching device is already known, the page gets it right away, and the callback stays stored
     * for listener replies.
     */
    @NeedsPermission({ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })
    @ForbidPluginPermissionRequest
    @PluginAction(async = true)
    public ActionResponse startMonitor(ActionRequest request) {
        String corpId = request.args.optString("corpId");
        String bizCode = null;
        if (!TextUtils.isEmpty(corpId)) {
            JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
            if (null != session && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
            }
            if (mCorpIdCallbackMap != null) {
                mCorpIdCallbackMap.put(corpId, request.callbackId);
            }
            if (BeaconConfig.isEnableStartMonitorFilterBizCode()) {
                // bizCode becomes "" when the argument is absent; with filtering disabled it stays
                // null, and the lookup receives null.
                bizCode = request.args.optString("bizCode", "");
                if (mCorpIdBizCodeMap != null) {
                    mCorpIdBizCodeMap.put(corpId, bizCode);
                }
            }
            DingAtmInfoModel deviceInfo = KaoQinManager.getInstance().findDevicesByCorpIdAndBizCode(corpId, bizCode);
            if (deviceInfo != null) {
                JSONObject result = createResultDeviceObject(deviceInfo);
                success(result, request.callbackId, true);
            }
        } else {
            // An empty corpId fails through the callback, yet the method still returns
            // furtherResponse like the success path.
            fail(buildErrorResult(8, "Parameter invalid"), request.callbackId);
        }
        RuntimeTrace.trace("Beacon", TAG, CommonUtils.getAppendString("[Beacon] [ATMBle] startMonitor : ",
                request.callbackId, "; corpId=", corpId, "; bizCode=", bizCode));
        return ActionResponse.furtherResponse();
    }

    /**
     * Synchronous counterpart of startMonitor. It applies the same corp check, then removes the
     * stored callback and answers it with success, which closes that monitor.
     */
    @PluginAction(async = false)
    public ActionResponse stopMonitor(ActionRequest request) {
        String corpId = request.args.optString("corpId");
        if (!TextUtils.isEmpty(corpId)) {
            JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(request.url);
            if (null != session && session.getCorpId() != null && !session.getCorpId().equals(corpId)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "invalid corpId: " + corpId));
            }
            if (mCorpIdCallbackMap != null) {
                String callbackId = mCorpIdCallbackMap.remove(corpId);
                if (!TextUtils.isEmpty(callbackId)) {
                    success(callbackId);
                }
            }
            if (mCorpIdBizCodeMap != null) {
                mCorpIdBizCodeMap.remove(corpId);
            }
            RuntimeTrace.trace("Beacon", TAG, CommonUtils.getAppendString("[Beacon] [ATMBle] stopMonitor : ",
                    request.callbackId, "; corpId=", corpId));
            return new ActionResponse(ActionResponse.Status.OK);
        } else {
            RuntimeTrace.trace("Beacon", TAG, CommonUtils.getAppendString(
                    "[Beacon] [ATMBle] stopMonitor Parameter invalid : ", request.callbackId));
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(8, "Parameter invalid"));
        }
    }

    /**
     * Works in two modes. With isCacheInfo true it looks up the device now, caches the bean with
     * the given timeStamp and returns OK without answering the callback. Otherwise it uploads a
     * check-in for the cached or freshly found bean and answers through the callback.
     */
    @PluginAction(async = true)
    public ActionResponse checkIn(ActionRequest request) {
        final String checkInCallbackName = request.callbackId;
        String deviceUid = request.args.optString("deviceUid");
        String requestId = request.args.optString("data");
        boolean isCacheInfo = request.args.optBoolean("isCacheInfo", false);
        long timeStamp = request.args.optLong("timeStamp", 0);

        if (!TextUtils.isEmpty(deviceUid)) {
            long deviceUidLong = 0L;
            try {
                // A non-numeric uid keeps the value 0L, which is then used as the cache key and
                // for the lookup.
                deviceUidLong = Long.parseLong(deviceUid);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (isCacheInfo) {
                DeviceModelBean deviceModelBean = KaoQinManager.getInstance().findDevicesByDeviceUid(deviceUidLong);
                if (deviceModelBean != null) {
                    mDeviceModelBeanMap.put(deviceUidLong, deviceModelBean);
                } else {
                    mDeviceModelBeanMap.remove(deviceUidLong);
                }
                mDeviceUidTimeStampMap.put(deviceUidLong, timeStamp);
                return new ActionResponse(ActionResponse.Status.OK);
            } else {
                Long oldTimeStamp = mDeviceUidTimeStampMap.get(deviceUidLong);
                long oldTimeStampLong = LongParser.unboxLong(oldTimeStamp);
                DeviceModelBean deviceModelBean = null;
                // The cache is reused only on an exact timestamp match. For example, a cache call
                // with timeStamp 1700 followed by a checkIn with 1700 uses the cached bean and
                // passes 1700 as scanTime, while any other value triggers a fresh lookup.
                if (oldTimeStampLong == timeStamp) {
                    deviceModelBean = mDeviceModelBeanMap.get(deviceUidLong);
                }
                if (deviceModelBean == null) {
                    deviceModelBean = KaoQinManager.getInstance().findDevicesByDeviceUid(deviceUidLong);
                    // A bean found by live lookup is sent with a null scan time rather than the
                    // cached one.
                    oldTimeStamp = null;
                }
                if (deviceModelBean != null) {
                    final Long scanTime = oldTimeStamp;
                    Long planId = null;
                    // planId is sent only when the key is present; a value that is not a long
                    // leaves it null.
                    if (request.args.has("planId")) {
                        try {
                            planId = request.args.getLong("planId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    KaoQinManager.getInstance().uploadBeacon(deviceModelBean, 1, planId, "homePage", requestId, scanTime,
                            new DataCallback<BluetoothCheckResp>() {
                                @Override
                                public void onDataReceived(BluetoothCheckResp bluetoothCheckResp) {
                                    // 后端返回校验结果
                                    if (bluetoothCheckResp != null && !LongParser.unboxBoolean(bluetoothCheckResp.success)) {
                                        fail(buildErrorResult(CHECK_IN_UPLOAD_FAIL, bluetoothCheckResp.message), checkInCallbackName);
                                    } else {
                                        success(checkInCallbackName);
                                    }
                                }

                                @Override
                                public void onException(String errorCode, String errorMsg) {
                                    RuntimeTrace.trace("Beacon", TAG, StringUtils2.concat(new String[]{
                                            "[Beacon] [ATMBle] Upload beacon fail ", errorCode, ",", errorMsg}));
                                    fail(buildErrorResult(CHECK_IN_UPLOAD_FAIL, StringUtils2.concat(
                                            new String[]{"code = ", errorCode, " , message = ", errorMsg})), checkInCallbackName);
                                }

                                @Override
                                public void onProgress(Object data, int progress) {

                                }
                            });
                } else {
                    // Reached when neither the cache nor the live lookup has the device.
                    fail(buildErrorResult(NO_DEVICE_NEAR_BY, "No device nearby"), checkInCallbackName);
                }
                RuntimeTrace.trace("Beacon", TAG, StringUtils2.concat(new String[]{"[Beacon] [ATMBle] checkIn deviceUid=", deviceUid}));
            }
        } else {
            fail(buildErrorResult(2, "Device uid can not be null"), checkInCallbackName);
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [ATMBle] checkIn Device uid is null");
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Lists the devices currently found by the scanner, each enriched with its configured info
     * when available. A null list yields an empty array, and null items or items whose JSON fails
     * are skipped.
     */
    @NeedsPermission({ Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION })
    @ForbidPluginPermissionRequest
    @PluginAction(async = true)
    public ActionResponse scanBleDevice(ActionRequest request) {
        List<DeviceModelBean> deviceList = KaoQinManager.getInstance().findDevices();
        if (deviceList == null) {
            deviceList = new ArrayList<DeviceModelBean>();
        }

        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (DeviceModelBean item : deviceList) {
                if (item == null) {
                    continue;
                }
                DingAtmInfoModel deviceInfo = KaoQinManager.getInstance().findDevicesByDeviceId(item.serviceId, item.deviceId);
                JSONObject obj = createDeviceModelBeanObject(item, deviceInfo);
                if (obj == null) {
                    continue;
                }
                array.put(obj);
            }
            data.put("deviceList", array);
        } catch (Exception e) {
            RuntimeTrace.trace("Beacon", TAG, StringUtils2.concat(new String[]{"[Beacon] [ATMBle] scanBleDevice error, ",
                    CommonUtils.getStackMsg(e)}));
        }
        success(data, request.callbackId);

        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Serializes a scanned bean. The configured deviceName wins over the bean's nick when
     * non-empty, and retainData is sent as hex. Returns null on JSON failure so the caller skips
     * the item.
     */
    private JSONObject createDeviceModelBeanObject(DeviceModelBean deviceModelBean, DingAtmInfoModel deviceInfo) {
        if (deviceModelBean == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        try {
            String deviceName = deviceModelBean.deviceNick;
            if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.deviceName)) {
                deviceName = deviceInfo.deviceName;
            }
            obj.put("corpId", deviceModelBean.corpId);
            obj.put("deviceUid", deviceModelBean.deviceUid);
            obj.put("deviceName", deviceName);
            obj.put("devId", deviceModelBean.deviceId);
            obj.put("distance", deviceModelBean.distance);
            obj.put("rssi", deviceModelBean.rssi);
            obj.put("txPower", deviceModelBean.txPower);
            obj.put("status", deviceModelBean.status);
            obj.put("serId", deviceModelBean.serviceId);
            obj.put("devTypeCode", deviceModelBean.deviceTypeCode);
            obj.put("retainData", CommonUtils2.toHex(deviceModelBean.retainData));
            obj.put("mac", deviceModelBean.mac);
            // needCheckFace and isOutOfRange are written only when configured info exists, so
            // pages must allow for both keys being absent.
            if (deviceInfo != null) {
                obj.put("needCheckFace", deviceInfo.needCheckFace);
                obj.put("isOutOfRange", !KaoQinManager.getInstance().isDeviceInRange(deviceInfo));
            }
            // Protocol fields are added only when counter protocol is supported: DeviceModelBeanV2
            // instances report version 2, all other beans version 1.
            if (DoorGuardInterface.getInterfaceImpl().isSupportBleCounterProtocol()) {
                if (deviceModelBean instanceof DeviceModelBeanV2) {
                    DeviceModelBeanV2 deviceModelBeanV2 = (DeviceModelBeanV2) deviceModelBean;
                    obj.put("protocolVersion", 2);
                    obj.put("protocolModel", BleProtocolV2Factory.create(deviceModelBeanV2).build().toString());
                } else {
                    obj.put("protocolVersion", 1);
                    obj.put("protocolModel", BleProtocolFactory.create(deviceModelBean).build().toString());
                }

            }

        } catch (JSONException e) {
            RuntimeTrace.trace("Beacon", TAG, StringUtils2.concat(new String[]{
                    "[Beacon] [ATMBle] createDeviceModelBeanObject fail, ", CommonUtils.getStackMsg(e)}));
            return null;
        }
        return obj;
    }

    /**
     * Serializes a configured device for monitor replies, adding major, minor and retainData only
     * when the scanner currently has a bean for that uid. Exceptions are logged and the partly
     * filled object is still returned.
     */
    private JSONObject createResultDeviceObject(DingAtmInfoModel deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }

        JSONObject result = new JSONObject();
        try {
            result.put("corpId", deviceInfo.corpId);
            result.put("deviceUid", deviceInfo.deviceUid);
            result.put("devId", deviceInfo.devId);
            result.put("devServiceId", deviceInfo.devServiceId);
            result.put("deviceName", deviceInfo.deviceName);
            result.put("needCheckFace", deviceInfo.needCheckFace);
            if (SmartWorkInterface.getInterfaceImpl().enablePunchEventTouchOff()) {
                result.put("isPunchEventB1", KaoQinManager.getInstance().isPunchEventDevice(deviceInfo.devId) ? IS_PUNCH_EVENT_B1_CODE : IS_NOT_PUNCH_EVENT_B1_CODE);
            }
            DeviceModelBean deviceModelBean = KaoQinManager.getInstance().findDevicesByDeviceUid(deviceInfo.deviceUid);
            if (deviceModelBean != null) {
                result.put("major", deviceModelBean.major);
                result.put("minor", deviceModelBean.minor);
                byte[] retainData = deviceModelBean.retainData;
                // NO_WRAP keeps the Base64 text free of line breaks. A null or empty array becomes
                // "" instead of being encoded.
                String retainDataBase64  = (retainData == null || retainData.length == 0)?"":android.util.Base64.encodeToString(retainData, android.util.Base64.NO_WRAP);
                result.put("retainData", retainDataBase64);
                if (DoorGuardInterface.getInterfaceImpl().isSupportBleCounterProtocol()) {
                    if (deviceModelBean instanceof DeviceModelBeanV2) {
                        DeviceModelBeanV2 deviceModelBeanV2 = (DeviceModelBeanV2) deviceModelBean;
                        result.put("protocolVersion", 2);
                        result.put("protocolModel", BleProtocolV2Factory.create(deviceModelBeanV2).build().toString());
                    } else {
                        result.put("protocolVersion", 1);
                        result.put("protocolModel", BleProtocolFactory.create(deviceModelBean).build().toString());
                    }
                }
            }
        } catch (Exception e) {
            RuntimeTrace.trace("Beacon", TAG, StringUtils2.concat(new String[]{"[Beacon] [ATMBle] createResultDeviceObject fail, ",
                    CommonUtils.getStackMsg(e)}));
        }
        return result;
    }

    /**
     * Forces a refresh of the device list, passing the "data" argument as the sign. It answers on
     * completion, or fails with code 3 carrying the code and reason.
     */
    @PluginAction(async = true)
    public ActionResponse updateBluetoothConfig(ActionRequest request) {
        final String callbackId = request.callbackId;
        String corpId = request.args.optString("corpId");
        String updateType = request.args.optString("updateType");
        String sign = request.args.optString("data");
        Callback<Void> callback = new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                success(callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                fail(buildErrorResult(3, StringUtils2.concat(new String[]{"code = ", code, " , message = ", reason})), callbackId);
            }

            @Override
            public void onProgress(Void aVoid, int i) {

            }
        };
        KaoQinManager.getInstance().forceUpdateDeviceList(corpId, updateType, sign, callback);
        return ActionResponse.furtherResponse();
    }

    /**
     * Reports the configured device list with Bluetooth and scan state. Each put has its own try
     * so one failure does not drop the other keys, and a null list simply omits localDeviceList.
     */
    @PluginAction(async = true)
    public ActionResponse getBleLocalDevList(ActionRequest request) {
        List<DingAtmInfoModel> deviceList = KaoQinManager.getInstance().getDeviceList();
        JSONObject data = new JSONObject();
        if (deviceList != null) {
            JSONArray deviceList2 = new JSONArray();
            for (DingAtmInfoModel item : deviceList) {
                try {
                    JSONObject device = new JSONObject();
                    device.put("deviceUid", item.deviceUid);
                    device.put("devId", item.devId);
                    device.put("corpId", item.corpId);
                    deviceList2.put(device);
                } catch (JSONException e) {
                }
            }
            try {
                data.put("localDeviceList", deviceList2);
            } catch (JSONException e) {
            }
        }
        try {
            data.put("bleState", BleUtils.isEnableBluetooth());
        } catch (JSONException e) {
        }
        try {
            data.put("scanState", DoorGuardInterface.getInterfaceImpl().getBeaconScanState());
        } catch (JSONException e) {
        }
        success(data, request.callbackId);
        return new ActionResponse(ActionResponse.Status.OK);
    }

    /**
     * Starts a normal face detection with a fresh session id. A still-pending normal request is
     * overwritten, and its later result will no longer match and is ignored.
     */
    @PluginAction(async = true)
    public ActionResponse detectFace(ActionRequest request) {
        mFaceCallbackId = request.callbackId;
        mFaceSessionId = UUID.randomUUID().toString();
        mWatermarkUploadParams = new ImageUploadParams(request.args);
        return PluginFaceManager.getInstance().detectFace(request, getContext(), mFaceSessionId, false);
    }

    /**
     * Uses its own pending fields, so it can run beside a normal detection, but it replaces the
     * shared watermark params.
     */
    @PluginAction(async = true)
    public ActionResponse detectFaceFullScreen(ActionRequest request) {
        mFaceFullScreenCallbackId = request.callbackId;
        mFaceFullScreenSessionId = UUID.randomUUID().toString();
        mWatermarkUploadParams = new ImageUploadParams(request.args);
        return PluginFaceManager.getInstance().detectFaceFullScreen(request, getContext(), mFaceFullScreenSessionId,
                false);
    }

    /**
     * The id is stored before showing so the result receiver can answer it. If showing fails, the
     * request fails at once with code 3 and the id stays set. duration defaults to 0.
     */
    @PluginAction(async = true)
    public ActionResponse showBlePopupWindowMock(ActionRequest request) {
        mPopupWindowMockResultCallbackId = request.callbackId;
        BleCheckNotifyObject object = BleCheckNotifyObject.fromJSONObject(request.args);
        // Closing the pop-up sends the result broadcast that mPopupWindowMockResultReceiver answers,
        // while the pending call is still this one (a later pop-up closes this one and takes its place).
        object.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (request.callbackId.equals(mPopupWindowMockResultCallbackId)) {
                    LocalBroadcastManager.getInstance(AppContextHolder.getInstance().getContext())
                            .sendBroadcast(new Intent("intent_action_ble_popup_window_mock_result"));
                }
            }
        });
        boolean result = BleCheckPopupWindowHelper.getInstance().showBleCheckPopupWindow(object,
                request.args.optLong("duration", 0), null);
        if (!result) {
            fail(buildErrorResult(3, "show failed"), mPopupWindowMockResultCallbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Relays the page's pick result through a local broadcast, carrying the callbackId from the
     * arguments rather than the request's own. The result is sent as a JSON string, or null when
     * missing, and the request itself is answered at once.
     */
    @PluginAction(async = true)
    public ActionResponse beaconPickResult(ActionRequest request) {
        String callbackId = request.args.optString("callbackId");
        JSONObject pickResult = request.args.optJSONObject("pickResult");
        Intent intent = new Intent("action_beacon_picker_result");
        intent.putExtra("intent_key_atm_component_callback_id", callbackId);
        intent.putExtra("intent_key_atm_component_picker_result",
                pickResult == null ? null : pickResult.toString());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        success(request.callbackId);
        return ActionResponse.furtherResponse();
    }

    /**
     * Forces a punch-event refresh and answers with its boolean result. A failure packs the code
     * and reason into a JSON string used as the message, under code 3.
     */
    @PluginAction(async = true)
    public ActionResponse requestPunchEvents(ActionRequest request) {
        final String callbackId = request.callbackId;
        SmartWorkInterface.getInterfaceImpl().forceRequestPunchEvents(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aVoid) {
                JSONObject result = new JSONObject();
                try {
                    result.put("result", LongParser.unboxBoolean(aVoid));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                success(result, callbackId);
            }

            @Override
            public void onException(String code, String reason) {
                JSONObject error = new JSONObject();
                try {
                    error.put("errorCode", code);
                    error.put("errorMsg", reason);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fail(buildErrorResult(3, error.toString()), callbackId);
            }

            @Override
            public void onProgress(Boolean aVoid, int i) {

            }
        });
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse punchModePickResult(ActionRequest request) {
        String callbackId = request.args.optString("callbackId");
        JSONObject pickResult = request.args.optJSONObject("pickResult");
        Intent intent = new Intent("action_punch_mode_picker_result");
        intent.putExtra("intent_key_atm_component_callback_id", callbackId);
        intent.putExtra("intent_key_atm_component_picker_result",
                pickResult == null ? null : pickResult.toString());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        success(request.callbackId);
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends on the same action and extra keys as beaconPickResult; only the source argument,
     * settingResult, differs.
     */
    @PluginAction(async = true)
    public ActionResponse faceManagerResult(ActionRequest request) {
        String callbackId = request.args.optString("callbackId");
        JSONObject pickResult = request.args.optJSONObject("settingResult");
        Intent intent = new Intent("action_beacon_picker_result");
        intent.putExtra("intent_key_atm_component_callback_id", callbackId);
        intent.putExtra("intent_key_atm_component_picker_result",
                pickResult == null ? null : pickResult.toString());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

        success(request.callbackId);
        return ActionResponse.furtherResponse();
    }

    /**
     * Answers with an empty array when no snapshot has arrived yet. Otherwise it merges every
     * mode's result set from a copy of the latest snapshot.
     */
    @PluginAction(async = true)
    public ActionResponse getPunchEventClockCheckResult(ActionRequest request) {
        String callbackId = request.callbackId;
        if (mCheckResultMap == null || mCheckResultMap.isEmpty()) {
            JSONArray array = new JSONArray();
            success(array, callbackId);
            return ActionResponse.furtherResponse();
        }
        HashMap<Integer, Set<CheckResult>> checkResultMap = new HashMap<>(mCheckResultMap);
        Collection<Set<CheckResult>> totalCheckResults = checkResultMap.values();
        JSONArray array = SmartWorkInterface.getInterfaceImpl().mergePunchEventCheckResult(totalCheckResults);
        success(array, callbackId);
        return ActionResponse.furtherResponse();
    }

    /**
     * A missing deviceUid reads as 0. Only devices the scanner currently holds are reported, with
     * the same protocol fields as createResultDeviceObject.
     */
    @PluginAction(async = true)
    public ActionResponse getDiscoveredDevice(ActionRequest request) {
        long deviceUid = request.args.optLong("deviceUid");

        DeviceModelBean deviceModelBean = KaoQinManager.getInstance().findDevicesByDeviceUid(deviceUid);
        if (deviceModelBean == null) {
            fail(buildErrorResult(ERR_CODE_NO_DEVICE_NEAR_BY, "No device nearby"), request.callbackId);
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("devId", deviceModelBean.deviceId);
                result.put("devServiceId", deviceModelBean.serviceId);
                result.put("major", deviceModelBean.major);
                result.put("minor", deviceModelBean.minor);
                byte[] retainData = deviceModelBean.retainData;
                String retainDataBase64  = (retainData == null || retainData.length == 0)?"":android.util.Base64.encodeToString(retainData, android.util.Base64.NO_WRAP);
                result.put("retainData", retainDataBase64);
                if (DoorGuardInterface.getInterfaceImpl().isSupportBleCounterProtocol()) {
                    if (deviceModelBean instanceof DeviceModelBeanV2) {
                        DeviceModelBeanV2 deviceModelBeanV2 = (DeviceModelBeanV2) deviceModelBean;
                        result.put("protocolVersion", 2);
                        result.put("protocolModel", BleProtocolV2Factory.create(deviceModelBeanV2).build().toString());
                    } else {
                        result.put("protocolVersion", 1);
                        result.put("protocolModel", BleProtocolFactory.create(deviceModelBean).build().toString());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            success(result, request.callbackId);
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Receives scan events from KaoQinManager and turns them into repeated replies on the stored
     * monitor callbacks, reading the outer plugin's fields.
     */
    class ATMBleDingAtmListener implements DingAtmListener {
        private ATMBleDingAtmListener() {
        }

        @Override
        public void onStartScan() {
        }

        /**
         * Sends a reply with null data to every open monitor callback when scanning stops.
         */
        @Override
        public void onStopScan() {
            if (mCorpIdCallbackMap != null && mCorpIdCallbackMap.size() > 0) {
                for (String callbackId : mCorpIdCallbackMap.values()) {
                    if (!TextUtils.isEmpty(callbackId)) {
                        success((JSONObject) null, callbackId, true);
                    }
                }
            }
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [ATMBle] onStopScan !");
        }

        /**
         * Requires both objects and a non-empty corp on the bean, but looks up the callback by
         * deviceInfo.corpId. The reply content is re-queried by corp and bizCode rather than taken
         * from this event's device.
         */
        @Override
        public void onEnterRange(DeviceModelBean item, DingAtmInfoModel deviceInfo) {
            if (item == null || deviceInfo == null) {
                return;
            }

            if (mCorpIdCallbackMap == null || TextUtils.isEmpty(item.corpId)) {
                return;
            }

            String callbackId = mCorpIdCallbackMap.get(deviceInfo.corpId);
            if (!TextUtils.isEmpty(callbackId)) {
                callbackATMStatus(callbackId, deviceInfo.corpId);
            }
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [ATMBle] onEnterRange :" + callbackId);
        }

        /**
         * Keys the callback by the bean's own corp, since no configured info comes with an exit.
         */
        @Override
        public void onExitRange(DeviceModelBean item) {
            if (item == null) {
                return;
            }

            if (TextUtils.isEmpty(item.corpId) || mCorpIdCallbackMap == null) {
                return;
            }

            String callbackId = mCorpIdCallbackMap.get(item.corpId);
            if (!TextUtils.isEmpty(callbackId)) {
                callbackATMStatus(callbackId, item.corpId);
            }
            RuntimeTrace.trace("Beacon", TAG, "[Beacon] [ATMBle] onExitRange :" + callbackId);
        }

        /**
         * The only path that checks the throttle. Because every callbackATMStatus updates
         * mLastCallbackTime, an enter or exit reply also suppresses range changes for the next
         * 2000 ms.
         */
        @Override
        public void onRangeChange(DeviceModelBean item, DingAtmInfoModel deviceInfo) {

            if (deviceInfo == null) {
                return;
            }

            if (mCorpIdCallbackMap != null && !mCorpIdCallbackMap.isEmpty()) {
                if (mLastCallbackTime != 0 && SystemClock.elapsedRealtime() - mLastCallbackTime <= CALLBACK_TIME_GAP) {
                    return;
                }
                String callbackId = mCorpIdCallbackMap.get(deviceInfo.corpId);
                if (!TextUtils.isEmpty(callbackId)) {
                    callbackATMStatus(callbackId, deviceInfo.corpId);
                }
            }
        }

        /**
         * Uses the bizCode that startMonitor stored for this corp, so it selects the same device
         * as the initial reply.
         */
        private void callbackATMStatus(String callbackId, String corpId) {
            String bizCode = null;
            if (mCorpIdBizCodeMap != null && corpId != null) {
                bizCode = mCorpIdBizCodeMap.get(corpId);
            }
            DingAtmInfoModel deviceInfo = KaoQinManager.getInstance().findDevicesByCorpIdAndBizCode(corpId, bizCode);
            callbackATMStatus(deviceInfo, callbackId);
        }

        /**
         * Records the reply time before sending. When no device matches, the callback still
         * receives a reply, with null data.
         */
        private void callbackATMStatus(DingAtmInfoModel deviceInfo, String callbackId) {
            mLastCallbackTime = SystemClock.elapsedRealtime();
            if (deviceInfo != null) {
                JSONObject result = createResultDeviceObject(deviceInfo);
                success(result, callbackId, true);
            } else {
                success((JSONObject) null, callbackId, true);
            }
        }
    }
}
