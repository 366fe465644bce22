/*
 * Serves attendance-related async actions for a page: three picker actions turn request arguments
 * into a deep link and wait for a local broadcast with the result, while the face actions hand
 * capture to PluginFaceManager and get the outcome through a registered listener. Each kind of
 * pending action keeps its caller's callback ID in its own field, and the receivers and listener
 * match, clear and answer those IDs through success or fail. Exclusive face and live checks first
 * ask FaceBoxInterface for permission and save the request in ExclusiveFaceDetectHelper, so that a
 * later recovery broadcast can run it again. onCreate registers both receivers and the listener,
 * and onDestroy must undo them and drop the face sessions kept under this page's tag.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.smartwork.SmartWorkInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.facebox.FaceBoxInterface;
import com.alibaba.dingtalk.facebox.model.ImageUploadResult;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.device.beacon.kaoqin.config.BeaconConfig;
import com.alibaba.lightapp.runtime.device.face.PluginFaceManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.plugin.face.ExclusiveFaceDetectHelper;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.DataCallback;
import taurus.ExclusiveAuthResult;
import taurus.FaceSceneCache;
import taurus.Logger;
import taurus.LongParser;
import taurus.Tracker2;

/**
 * 考勤组件，支持考勤相关能力，如 Beacon 蓝牙的选择
 */
public class ATMBle extends Plugin {

    private static final String TAG = "ATMBle";
    /**
     * Module name for the trace written when a picker result cannot be parsed as JSON.
     */
    private static final String TRACE_MODULE = "punch_event";

    // Beacon 蓝牙选择小程序
    private static final String URL_BEACON_PICKER = "dingtalk://dingtalkclient/action/open_mini_app?ddMode=push&miniAppId=BEACON_PICKER_MINI_APP_ID&query={query}";
    /**
     * Each {name} placeholder is replaced with the request argument of the same name. The filled
     * string is then URL-encoded as a whole and put into {query} of the matching URL template.
     */
    private static final String QUERY_BEACON_PICKER = "corpId={corpId}&bizCode={bizCode}&pickedBeacons={pickedBeacons}&disabledBeacons={disabledBeacons}&requireBeacons={requireBeacons}&userIds={userIds}&excludeUserIds={excludeUserIds}&deptIds={deptIds}&excludeDeptIds={excludeDeptIds}&multiple={multiple}&max={max}&limitTips={limitTips}&title={title}&origin={origin}&distance={distance}&useFaceRecognition={useFaceRecognition}&supportFace={supportFace}&supportDistance={supportDistance}&extData={extData}&callbackId={callbackId}";

    private static final String URL_PUNCH_MODE_PICKER = "dingtalk://dingtalkclient/action/open_mini_app?ddMode=push&miniAppId=PUNCH_MODE_PICKER_MINI_APP_ID&query={query}";
    private static final String QUERY_PUNCH_MODE_PICKER = "corpId={corpId}&supportModes={supportModes}&disabledModes={disabledModes}&modes={modes}&extData={extData}&callbackId={callbackId}";

    private static final String URL_FACE_MANAGER = "dingtalk://dingtalkclient/action/open_mini_app?ddMode=push&miniAppId=FACE_MANAGER_MINI_APP_ID&query={query}";
    private static final String QUERY_FACE_MANAGER = "corpId={corpId}&userIds={userIds}&excludeUserIds={excludeUserIds}&deptIds={deptIds}&excludeDeptIds={excludeDeptIds}&switchValue={switchValue}&extData={extData}&callbackId={callbackId}";

    /**
     * Stored in the saved detect request as mBizType, so that a recovery broadcast reruns the same
     * kind of check.
     */
    private static final int EXCLUSIVE_BIZ_TYPE_FACE_CHECK  = 0;
    private static final int EXCLUSIVE_BIZ_TYPE_LIVE_CHECK  = 1;

    private static final String TRACE_MODULE_FACE = "facebox";

    /**
     * Answers the three picker actions. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver mPickResultReceiver;
    private BroadcastReceiver mExclusiveReceiver;
    /**
     * Each pending-callback field holds one slot only. A new call of the same action overwrites
     * it, so just the latest caller of each kind can be answered.
     */
    private String mBeaconPickCallbackId;

    private String mPunchModePickCallbackId;

    private String mFaceManagerSettingCallbackId;

    private String mFaceCallbackId;

    private String mFaceFullScreenCallbackId;

    private String mExclusiveFaceCallbackId;

    /**
     * Session IDs are fresh random UUIDs, one per face call. The listener hands the session ID to
     * PluginFaceManager.addFaceSession under mPageTag and, except for exclusive checks, returns it
     * to the page as faceSessionId.
     */
    private String mFaceSessionId;
    private String mFaceFullScreenSessionId;
    private String mExclusiveFaceSessionId;

    /**
     * Held so that onDestroy unregisters the same instance that was registered with
     * PluginFaceManager.
     */
    private PluginFaceManager.onReceiveFaceResultListener mOnReceiveFaceResultListener;

    /**
     * 每次创建一个page, 引用内容都不同
     */
    private String mPageTag;

    /**
     * Registration must happen before any action runs, because every async result comes back only
     * through these receivers and the listener.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerBroadcastReceiver();
        registerExclusiveBroadcastReceiver();
        registerFaceResultListener();
        // The elapsed-realtime timestamp at creation is the key under which face sessions are
        // stored, and onDestroy removes them by this same key.
        mPageTag = String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * The null check makes a second call do nothing, so the receiver is never registered twice.
     */
    private void registerBroadcastReceiver() {
        if (mPickResultReceiver == null) {
            mPickResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent carries no callback ID, so it fails the first pending picker
                    // it finds, in the order beacon, then punch mode, then face manager. If none
                    // is pending, fail gets a null ID.
                    if (intent == null) {
                        String callbackId = null;
                        if (!TextUtils.isEmpty(mBeaconPickCallbackId)) {
                            callbackId = mBeaconPickCallbackId;
                            mBeaconPickCallbackId = null;
                        } else if (!TextUtils.isEmpty(mPunchModePickCallbackId)) {
                            callbackId = mPunchModePickCallbackId;
                            mPunchModePickCallbackId = null;
                        } else if(!TextUtils.isEmpty(mFaceManagerSettingCallbackId)){
                            callbackId = mFaceManagerSettingCallbackId;
                            mFaceManagerSettingCallbackId = null;
                        }
                        fail(Plugin.buildErrorResult(3, "invalid intent"), callbackId);
                        return;
                    }

                    String action = intent.getAction();
                    // The callback ID sent back by the picker takes priority. The stored field is
                    // used, and cleared, only when the broadcast has no ID.
                    String callbackId = intent.getStringExtra("intent_key_atm_component_callback_id");
                    String pickerResult = intent.getStringExtra("intent_key_atm_component_picker_result");
                    if (TextUtils.isEmpty(callbackId)) {
                        if (TextUtils.equals(action, "action_beacon_picker_result")) {
                            callbackId = mBeaconPickCallbackId;
                            mBeaconPickCallbackId = null;
                        }else if(TextUtils.equals(action, "action_punch_mode_picker_result")){
                            callbackId = mPunchModePickCallbackId;
                            mPunchModePickCallbackId = null;
                        }else if(TextUtils.equals(action, "action_face_manager_result")){
                            callbackId = mFaceManagerSettingCallbackId;
                            mFaceManagerSettingCallbackId = null;
                        }
                    }
                    // A missing or unparsable result still answers success, just with a null JSON
                    // object. A parse error is only traced.
                    JSONObject resultJson = null;
                    if (!TextUtils.isEmpty(pickerResult)) {
                        try {
                            resultJson = new JSONObject(pickerResult);
                        } catch (Throwable e) {
                            RuntimeTrace.trace(TRACE_MODULE, TAG, CommonUtils.getAppendString("[API] parse json error=", CommonUtils.getStackMsg(e)));
                        }
                    }
                    success(resultJson, callbackId);
                }
            };

            // Only these three actions reach the receiver, and only through LocalBroadcastManager,
            // so the broadcasts must come from inside this app's process.
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_beacon_picker_result");
            filter.addAction("action_punch_mode_picker_result");
            filter.addAction("action_face_manager_result");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(mPickResultReceiver, filter);
        }
    }

    /**
     * 注册排他人脸识别
     */
    private void registerExclusiveBroadcastReceiver() {
        // Returns early so the exclusive receiver is never registered twice.
        if (mExclusiveReceiver != null) {
            return;
        }

        mExclusiveReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // After the sign step recovers, the request saved by
                // checkExclusiveFacePermissionAndDetectFace is run again from the start,
                // permission check included.
                if ("action_exclusive_face_detect_sign_recovery".equals(intent.getAction())) {
                    ExclusiveFaceDetectHelper.FaceDetectActionRequest request = ExclusiveFaceDetectHelper.getInstance().getDetectRequest();
                    if (request != null) {
                        Logger.log(TRACE_MODULE_FACE, "", "exclusive face detect recovery after sign");
                        checkExclusiveFacePermissionAndDetectFace(request.mRequest, request.mBizType);
                    } else {
                        Logger.log(TRACE_MODULE_FACE, "", "exclusive face detect recovery after sign but request is null");
                    }
                } else if ("action_exclusive_face_detect_sign_abort".equals(intent.getAction())) {
                    Logger.log(TRACE_MODULE_FACE, "", "exclusive face detect, and cancel sign");
                    // On abort the saved request is dropped first, so a later recovery broadcast
                    // has nothing to rerun.
                    ExclusiveFaceDetectHelper.getInstance().clearDetectRequest();
                    // The cancel reply uses photoStatus 2. The scene comes from the intent extra,
                    // defaulting to 0, and is cached under the callback ID so later lookups see
                    // the same value.
                    if (!TextUtils.isEmpty(mExclusiveFaceCallbackId)) {
                        // 返回取消
                        int scene = intent.getIntExtra("intent_key_face_scene", 0);
                        FaceSceneCache.putScene(mExclusiveFaceCallbackId, scene);
                        JSONObject result = new JSONObject();
                        try {
                            // 用户取消
                            result.put("photoStatus", 2);
                            result.put("scene", scene);
                        } catch (JSONException exception) {
                            Logger.log(TRACE_MODULE_FACE, "", exception.getMessage());
                        }
                        success(result, mExclusiveFaceCallbackId);
                        mExclusiveFaceCallbackId = null;
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_exclusive_face_detect_sign_recovery");
        filter.addAction("action_exclusive_face_detect_sign_abort");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mExclusiveReceiver, filter);

    }

    /**
     * The two-argument-set onHandle does all the work. The overload that also carries an
     * ImageUploadResult ignores that object and forwards to it.
     */
    private void registerFaceResultListener() {
        if (mOnReceiveFaceResultListener == null) {
            mOnReceiveFaceResultListener = new PluginFaceManager.onReceiveFaceResultListener() {

                // 无照片打点信息上传场景
                @Override
                public void onHandle(String dingId, String callbackId, int photoStatus, String resultJson) {
                    // Finds which face action this result belongs to by comparing callback IDs in
                    // the order normal, full screen, exclusive. Results for an unknown ID are
                    // dropped without any reply.
                    String sessionId = null;
                    boolean isExclusiveCheck = false;
                    if (TextUtils.equals(mFaceCallbackId, callbackId)) {
                        mFaceCallbackId = null;
                        sessionId = mFaceSessionId;
                        mFaceSessionId = null;
                    } else if (TextUtils.equals(mFaceFullScreenCallbackId, callbackId)) {
                        mFaceFullScreenCallbackId = null;
                        sessionId = mFaceFullScreenSessionId;
                        mFaceFullScreenSessionId = null;
                    } else if (TextUtils.equals(mExclusiveFaceCallbackId, callbackId)) {
                        mExclusiveFaceCallbackId = null;
                        isExclusiveCheck = true;
                        sessionId = mExclusiveFaceSessionId;
                        mExclusiveFaceCallbackId = null;
                    } else {
                        // do nothing, callbackId is not correct
                        return;
                    }
                    // When this config flag is on, the status is folded into two values. For
                    // example, 3 or 1 becomes 1, and 0, 2 or any other value becomes 2.
                    if (BeaconConfig.isGrayRestructureFaceResultEnabled()) {
                        if (photoStatus == 3 || photoStatus == 1) {
                            photoStatus = 1;
                        } else {
                            photoStatus = 2;
                        }
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("photoStatus", photoStatus);
                        // The scene is read from FaceSceneCache by callback ID. faceSessionId is
                        // left out of exclusive-check replies.
                        result.put("scene", FaceSceneCache.getScene(callbackId));
                        if (!isExclusiveCheck) {
                            result.put("faceSessionId", sessionId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Stores the session's raw result JSON under this page's tag, so onDestroy can
                    // remove it through removeFaceSessions.
                    PluginFaceManager.getInstance().addFaceSession(sessionId, mPageTag, resultJson);
                    success(result, callbackId);
                }

                // 照片打点信息上传场景
                @Override
                public void onHandle(String dingId, String callbackId, int photoStatus, String s2, ImageUploadResult imageUploadResult) {
                    onHandle(dingId, callbackId, photoStatus, s2);
                }

                @Override
                public void onRegisterFail() {
                    // Sends the same error, code 3, to every face callback that is still pending.
                    // The callback ID fields are left unchanged here.
                    JSONObject result = buildErrorResult(3, "system unknown error");
                    if (!TextUtils.isEmpty(mFaceCallbackId)) {
                        fail(result, mFaceCallbackId);
                    }
                    if (!TextUtils.isEmpty(mFaceFullScreenCallbackId)) {
                        fail(result, mFaceFullScreenCallbackId);
                    }
                    if (!TextUtils.isEmpty(mExclusiveFaceCallbackId)) {
                        fail(result, mExclusiveFaceCallbackId);
                    }
                }
            };

            PluginFaceManager.getInstance().registerFaceResultListener(mOnReceiveFaceResultListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        unregisterExclusiveBroadcastReceiver();
        unregisterFaceResultListener();
        mBeaconPickCallbackId = null;
        mFaceCallbackId = null;
        mFaceFullScreenCallbackId = null;
        mExclusiveFaceCallbackId = null;
        SmartWorkInterface smartWorkInterface = SmartWorkInterface.getInterfaceImpl();
        smartWorkInterface.removeFaceSessions(mPageTag);
        mPageTag = null;
        ExclusiveFaceDetectHelper.getInstance().clearDetectRequest();
    }

    /**
     * Each unregister method nulls its field, so calling it twice does no harm and a later
     * register creates a fresh instance.
     */
    private void unregisterBroadcastReceiver() {
        if (mPickResultReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mPickResultReceiver);
            mPickResultReceiver = null;
        }
    }

    private void unregisterExclusiveBroadcastReceiver() {
        if (mExclusiveReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mExclusiveReceiver);
            mExclusiveReceiver = null;
        }
    }

    private void unregisterFaceResultListener() {
        if (mOnReceiveFaceResultListener != null) {
            PluginFaceManager.getInstance().unregisterFaceResultListener(mOnReceiveFaceResultListener);
            mOnReceiveFaceResultListener = null;
        }
    }

    /**
     * 唤起钉钉客户端内置 Beacon 蓝牙选择小程序
     */
    @PluginAction(async = true)
    public ActionResponse beaconPicker(final ActionRequest request) {
        final String callbackId = request.callbackId;
        // The ID is stored before validation, so it is still set even when the call fails at once
        // on an empty corpId.
        mBeaconPickCallbackId = callbackId;

        final String corpId = getCorpId(request);
        if (TextUtils.isEmpty(corpId)) {
            fail(buildErrorResult(3, "invalid corpId"), callbackId);
            return ActionResponse.furtherResponse();
        }

        // org.json's optString gives an empty string for a missing key, so an absent argument
        // leaves its placeholder empty, for example "bizCode=&".
        String bizCode = request.args.optString("bizCode");
        String pickedBeacons = request.args.optString("pickedBeacons");
        String disabledBeacons = request.args.optString("disabledBeacons");
        String requireBeacons = request.args.optString("requireBeacons");
        String userIds = request.args.optString("userIds");
        String excludeUserIds = request.args.optString("excludeUserIds");
        String deptIds = request.args.optString("deptIds");
        String excludeDeptIds = request.args.optString("excludeDeptIds");
        // Defaults when the key is absent: multiple true, max 10000, distance 5,
        // useFaceRecognition false, supportFace true, supportDistance true.
        boolean multiple = request.args.optBoolean("multiple", true);
        int max = request.args.optInt("max", 10000);
        String limitTips = request.args.optString("limitTips");
        String title = request.args.optString("title");
        String origin = request.args.optString("origin");
        int distance = request.args.optInt("distance", 5);
        boolean useFaceRecognition = request.args.optBoolean("useFaceRecognition", false);
        boolean supportFace = request.args.optBoolean("supportFace", true);
        boolean supportDistance = request.args.optBoolean("supportDistance", true);
        String extData = request.args.optString("extData");

        // replace inserts each value as plain text. The values are inserted before any encoding.
        String query = QUERY_BEACON_PICKER.replace("{corpId}", corpId).replace("{bizCode}", bizCode)
                .replace("{pickedBeacons}", pickedBeacons).replace("{disabledBeacons}", disabledBeacons)
                .replace("{requireBeacons}", requireBeacons).replace("{userIds}", userIds)
                .replace("{excludeUserIds}", excludeUserIds).replace("{deptIds}", deptIds)
                .replace("{excludeDeptIds}", excludeDeptIds)
                .replace("{multiple}", String.valueOf(multiple))
                .replace("{max}", String.valueOf(max)).replace("{limitTips}", limitTips)
                .replace("{title}", title).replace("{origin}", origin)
                .replace("{distance}", String.valueOf(distance))
                .replace("{useFaceRecognition}", String.valueOf(useFaceRecognition))
                .replace("{supportFace}", String.valueOf(supportFace))
                .replace("{supportDistance}", String.valueOf(supportDistance))
                .replace("{extData}", extData).replace("{callbackId}", callbackId);
        // Encoding the whole query turns its & and = into escapes, so the entire parameter set
        // reaches the picker as the single query value of the outer URL.
        query = Uri.encode(query);
        String url = URL_BEACON_PICKER.replaceAll("\\{query\\}", query);
        // The built URL is passed to Tracker2 for this context, and the result comes back later
        // through mPickResultReceiver.
        Tracker2.from(getContext()).to(url);
        // A further response means the caller's callback is answered later by success or fail, not
        // by this return value.
        return ActionResponse.furtherResponse();
    }


    /**
     * 唤起钉钉客户端内置考勤方式选择小程序
     */
    @PluginAction(async = true)
    public ActionResponse punchModePicker(final ActionRequest request) {
        final String callbackId = request.callbackId;
        mPunchModePickCallbackId = callbackId;

        // Unlike the other two pickers, corpId is read straight from the arguments with no
        // fallback and no check, so an empty value leaves the placeholder empty.
        final String corpId = request.args.optString("corpId");
        String supportModes = request.args.optString("supportModes");
        String disabledModes = request.args.optString("disabledModes");
        String modes = request.args.optString("modes");
        String extData = request.args.optString("extData");

        String query = QUERY_PUNCH_MODE_PICKER.replace("{corpId}", corpId).replace("{supportModes}", supportModes)
                .replace("{disabledModes}", disabledModes).replace("{modes}", modes)
                .replace("{extData}", extData).replace("{callbackId}", callbackId);
        query = Uri.encode(query);
        String url = URL_PUNCH_MODE_PICKER.replaceAll("\\{query\\}", query);
        Tracker2.from(getContext()).to(url);
        return ActionResponse.furtherResponse();
    }

    /**
     * 唤起钉钉客户端内置人脸服务设置小程序
     */
    @PluginAction(async = true)
    public ActionResponse faceManager(final ActionRequest request){
        final String callbackId = request.callbackId;

        // Like the beacon picker, the callback ID is recorded even if the corpId check below
        // fails.
        mFaceManagerSettingCallbackId = callbackId;
        final String corpId = getCorpId(request);
        if (TextUtils.isEmpty(corpId)) {
            fail(buildErrorResult(3, "invalid corpId"), callbackId);
            return ActionResponse.furtherResponse();
        }

        String userIds = request.args.optString("userIds");
        String excludeUserIds = request.args.optString("excludeUserIds");
        String deptIds = request.args.optString("deptIds");
        String excludeDeptIds = request.args.optString("excludeDeptIds");
        // switchValue defaults to false and is sent as the text "true" or "false".
        boolean switchValue =  request.args.optBoolean("switchValue", false);
        String extData = request.args.optString("extData");

        String query = QUERY_FACE_MANAGER.replace("{corpId}", corpId).replace("{userIds}", userIds)
                .replace("{excludeUserIds}", excludeUserIds).replace("{deptIds}", deptIds)
                .replace("{excludeDeptIds}", excludeDeptIds).replace("{switchValue}", String.valueOf(switchValue))
                .replace("{extData}", extData).replace("{callbackId}", callbackId);
        query = Uri.encode(query);
        String url = URL_FACE_MANAGER.replaceAll("\\{query\\}", query);
        Tracker2.from(getContext()).to(url);
        return ActionResponse.furtherResponse();
    }

    /**
     * 普通拍人脸照
     */
    @PluginAction(async = true)
    public ActionResponse detectFace(final ActionRequest request){
        // The callback ID and a fresh session ID are recorded before the call, so the listener can
        // match the result that PluginFaceManager later reports.
        mFaceCallbackId = request.callbackId;
        mFaceSessionId = UUID.randomUUID().toString();
        PluginFaceManager faceManager = PluginFaceManager.getInstance();
        return faceManager.detectFace(request, getContext(), mFaceSessionId, true);
    }

    /**
     * 全屏拍人脸照
     */
    @PluginAction(async = true)
    public ActionResponse detectFaceFullScreen(final ActionRequest request){
        // Uses its own callback and session fields, so a normal and a full-screen capture can be
        // pending at the same time without mixing up their results.
        mFaceFullScreenCallbackId = request.callbackId;
        mFaceFullScreenSessionId = UUID.randomUUID().toString();
        PluginFaceManager faceManager = PluginFaceManager.getInstance();
        return faceManager.detectFaceFullScreen(request, getContext(), mFaceFullScreenSessionId, true);
    }

    /**
     * 考勤侧，排他的人脸识别
     */
    @PluginAction(async = true)
    public ActionResponse exclusiveFaceCheck(final ActionRequest request){
        // The real outcome is always delivered later through the callback, so the action itself
        // always returns a further response.
        checkExclusiveFacePermissionAndDetectFace(request, EXCLUSIVE_BIZ_TYPE_FACE_CHECK);
        return ActionResponse.furtherResponse();
    }

    /**
     * 考勤侧，排他的活体识别
     */
    @PluginAction(async = true)
    public ActionResponse exclusiveLiveCheck(final ActionRequest request){
        checkExclusiveFacePermissionAndDetectFace(request, EXCLUSIVE_BIZ_TYPE_LIVE_CHECK);
        return ActionResponse.furtherResponse();
    }

    /**
     * Runs from the two exclusive actions and from the recovery broadcast. A null request, as
     * happens when no saved request exists, ends without any reply.
     */
    private void checkExclusiveFacePermissionAndDetectFace(final ActionRequest req, final int mBizType) {
        if (req == null) {
            return;
        }
        // The callback and session IDs are replaced on every run, including a recovery rerun,
        // which creates a new session ID for the same callback.
        mExclusiveFaceCallbackId = req.callbackId;
        mExclusiveFaceSessionId = UUID.randomUUID().toString();
        final String corpId = getCorpId(req);
        final long agentId = LongParser.parseLong(getAgentId(req));
        // Both an empty corpId and a parsed agent ID of 0 or below, for example 0, fail with code
        // 2 before any permission request is made.
        if (TextUtils.isEmpty(corpId) || agentId <= 0) {
            fail(buildErrorResult(2, "invalid params"), mExclusiveFaceCallbackId);
            return;
        }
        ExclusiveFaceDetectHelper.FaceDetectActionRequest request = new ExclusiveFaceDetectHelper.FaceDetectActionRequest();
        request.mCallbackId = mExclusiveFaceCallbackId;
        request.mCorpId = corpId;
        request.mAgentId = agentId;
        request.mBizType = mBizType;
        request.mRequest = req;
        // The request is saved before the permission check, so it is already there if a recovery
        // broadcast arrives later.
        ExclusiveFaceDetectHelper.getInstance().saveDetectRequest(request);
        DataCallback<ExclusiveAuthResult> faceBoxCallback = new DataCallback<ExclusiveAuthResult>() {
            @Override
            public void onDataReceived(ExclusiveAuthResult info) {
                // With permission, the request arguments are changed in place before detection.
                // Without permission, or with a null info, the call fails with code 4.
                if (info != null && info.hasPermission) {
                    // 有排他能力的人脸识别权限
                    // 1. 给req 中添加   ‘userId’、 ‘needFacePose’和‘hasFace’
                    exclusiveArgsFix(req.args, corpId, info.hasFace);
                    Logger.log(TRACE_MODULE_FACE, "", "success to check exclusive face detect, and has permission, begin face detect");
                    ActionResponse response = PluginFaceManager.getInstance().detectFaceFullScreen(req, getContext(), mExclusiveFaceSessionId, true);
                    // Only an error status is sent back at once. Any other outcome arrives later
                    // through the face result listener, matched by mExclusiveFaceCallbackId.
                    if (ActionResponse.Status.ERROR == response.getStatus()) {
                        callback(response, mExclusiveFaceCallbackId);
                    }
                } else {
                    fail(buildErrorResult(4, "has no permission"), mExclusiveFaceCallbackId);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String msg) {
                // For this one code the callback is left unanswered. Every other code is passed to
                // fail together with its message.
                if ("10000001".equals(code)) {
                    return;
                }
                fail(buildErrorResult(code, msg), mExclusiveFaceCallbackId);
            }
        };
        FaceBoxInterface faceBoxInterface = FaceBoxInterface.getInterfaceImpl();
        faceBoxInterface.checkExclusiveFaceRecognizeAuth(getContext(), request, faceBoxCallback);
    }

    /**
     * Adds needFacePose, hasFace and the current user's staff ID for this corp to the original
     * request arguments. Any failure is logged, and the arguments may then be only partly updated.
     */
    private void exclusiveArgsFix(JSONObject args, String corpId, boolean hasface) {
        if (args == null) {
            return;
        }
        try {
            args.put("needFacePose", true);
            args.put("hasFace", hasface);
            args.put("userId", ContactInterface.getInterfaceImpl().getCurrentUserStaffId(corpId));
        } catch (Throwable t) {
            Logger.log(TRACE_MODULE_FACE, "", "modify args error: " + t.getMessage());
        }
    }

    /**
     * The corpId argument is preferred, and request.getCorpId() is used only when it is empty. If
     * that call throws, the empty string from optString is returned.
     */
    private String getCorpId(ActionRequest request) {
        String corpId = request.args.optString("corpId");
        if (TextUtils.isEmpty(corpId)) {
            try {
                corpId = request.getCorpId();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return corpId;
    }

    @Override
    public void callback(ActionResponse response, String callbackId) {
        super.callback(response, callbackId);
        // Every non-null response reports its callback ID to ExclusiveFaceDetectHelper, not only
        // the exclusive ones, and this happens after the normal callback has run.
        if (response != null) {
            ExclusiveFaceDetectHelper.getInstance().reportDetectResult(callbackId);
        }
    }
}
