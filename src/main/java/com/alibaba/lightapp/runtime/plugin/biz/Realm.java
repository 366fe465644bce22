/*
 * Serves script-bridge actions for a light-app runtime: subscribing and unsubscribing the docSign
 * channel, starting, stopping and querying real-time location tracing, and reporting whether the
 * package is exclusive. Each public action either returns an immediate error response or hands
 * work to an asynchronous service and returns furtherResponse, answering later through success or
 * fail with the request's callbackId. The tracing actions accept only exclusive packages and take
 * corpId and appId from H5 app info first, then from mini-app info. Starting tracing is a chain:
 * consent dialog on the UI thread, then foreground location permission, then background permission
 * when the target SDK is above P, and finally startTracing through a Callback. Subscription state
 * is a per-instance set of channel names shared by subscribe and unsubscribe.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeParamModel;
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel;
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeParamModel;
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeResultModel;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.rimet.exclusive.ExclusiveInterface;
import com.alibaba.android.rtlocationinterface.RTLocationInterface;
import com.alibaba.android.rtlocationinterface.models.StartTraceResultModel;
import com.alibaba.android.rtlocationinterface.models.StopTraceResultModel;
import com.alibaba.android.rtlocationinterface.models.UserTraceTaskConfig;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

import taurus.PermissionHelper;
import taurus.PermissionResultListener;
import taurus.DataCallback;
import taurus.AnrFixManager;
import taurus.LocaleResources;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.StringResolver;
import taurus.DocRealmService;
import taurus.ServiceLocator2;

public class Realm extends Plugin {
    private static final String TAG = "biz.Realm";

    /**
     * Preference key read and written through AnrFixManager; while it reads false, the consent
     * dialog shows the detailed text with only an acknowledge button.
     */
    private static final String PREF_HAS_SHOW_DETAILED_TRACING_PROTOCOL = "PREF_HAS_SHOW_DETAILED_TRACING_PROTOCOL";

    /**
     * The same request code is used for both the foreground and the background permission
     * requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    private static final String[] PERMISSION_BACKGROUND_LOCATION = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    private static final String[] mLocationPermissionList = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    // 标准版 企业版
    private static final long PACKAGE_TYPE_EXCLUSIVE = 1L;
    /**
     * These are the values reported as isExclusiveApp by getUserExclusiveInfo.
     */
    private static final long PACKAGE_TYPE_STANDARD = 0L;

    /**
     * Reported when a tracing service hands back a null result, and used as the fallback code when
     * the start or stop onException handler cannot build its payload.
     */
    private static final int ERROR_CODE_LWP_FAILED = 10001;
    //标准版接口调用
    private static final int ERROR_CODE_PACKAGE_TYEP = 10002;
    //非钉钉小程序调用
    private static final int ERROR_CODE_ILLEGAL_APP_TYPE = 10003;
    //用户拒绝
    private static final int ERROR_CODE_USER_DENIED = 10004;
    //权限不足
    private static final int ERROR_CODE_PERMISSION = 10005;
    //其他接口错误
    private static final int ERROR_CODE_OTHERS = 10006;

    /**
     * This is the index of "docSign" in mChannelList; routing compares indexOf against it, so
     * reordering mChannelList changes which channel reaches the docSign handlers.
     */
    private static final int DOC_SIGN = 0;
    /**
     * Holds the channel names this plugin instance has marked as subscribed; a duplicate subscribe
     * is rejected by checking this set first.
     */
    private Set<String> mSubscribeChannelSet = new HashSet<>();
    /**
     * Lists the supported channels in order; a channel's position, not its name, selects its
     * handler.
     */
    private List<String> mChannelList = new ArrayList<>();


    /**
     * Places "docSign" at index 0 so that it matches DOC_SIGN.
     */
    public Realm() {
        mChannelList.add("docSign");
    }

    /**
     * Validates the channel, rejects empty, already subscribed and unknown names with code 2, and
     * forwards docSign to docSignSubscribe. Any exception, for example a null req.args, is caught
     * and returned as code 3.
     */
    @PluginAction(async = true)
    public ActionResponse subscribe(ActionRequest req) {
        try {
            JSONObject args = req.args;
            // A missing key becomes "" and surrounding spaces are stripped, so " docSign " is
            // treated as "docSign".
            String channel = args.optString("channel", "").trim();
            if (TextUtils.isEmpty(channel)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        "channel is empty"));
            }
            if (mSubscribeChannelSet.contains(channel)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        "channel has already been subscribed"));
            }
            // Worked example: "docSign" gives indexOf 0, which equals DOC_SIGN and routes on;
            // "foo" gives -1 and falls through to "not supported".
            if (mChannelList.indexOf(channel) == DOC_SIGN) {
                // The set is updated before the docSign service answers, so a second subscribe
                // sent while the first is pending is already rejected as a duplicate; onException
                // removes the entry.
                mSubscribeChannelSet.add(channel);
                return docSignSubscribe(req, channel);
            }
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    "channel is not supported"));
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,
                    e.getMessage()));
        }
    }

    /**
     * Checks run in a fixed order: empty, then unsupported, then not subscribed. An unknown name
     * therefore reports "not supported" even though it was never subscribed.
     */
    @PluginAction(async = true)
    public ActionResponse unsubscribe(ActionRequest req) {
        try {
            JSONObject args = req.args;
            String channel = args.optString("channel", "").trim();
            if (TextUtils.isEmpty(channel)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        "channel is empty"));
            }
            if (!mChannelList.contains(channel)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        "channel is not supported"));
            }
            if (!mSubscribeChannelSet.contains(channel)) {
                return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                        "channel has not been subscribed yet"));
            }
            if (mChannelList.indexOf(channel) == DOC_SIGN) {
                // The entry is removed before the service call, so a repeated unsubscribe is
                // rejected at the "not subscribed yet" check.
                mSubscribeChannelSet.remove(channel);
                return docSignUnsubscribe(req, channel);
            }
            // Reached only by a channel that is in mChannelList but not at index DOC_SIGN.
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
                    "channel has no listener"));
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3,
                    e.getMessage()));
        }
    }

    /**
     * Returns errors synchronously for a null request, a non-exclusive package or an
     * unidentifiable caller; otherwise it starts the dialog and permission chain and answers
     * later.
     */
    @PluginAction(async = true)
    public ActionResponse startRealtimeTracing(final ActionRequest req) {
        Logger3.i(TAG, "start real time tracing task");
        if (req == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null req param"));
        }

        // Only exclusive packages may trace; other packages get ERROR_CODE_PACKAGE_TYEP right
        // away.
        if (!ExclusiveInterface.getInterfaceImpl().isExclusivePackage()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_PACKAGE_TYEP, "not " +
                    "exclusive package, usage denied"));
        }


        String corpId = null;
        String appId = null;

        // H5 info takes priority: once corpId is set here, the mini-app branch below is skipped.
        if (req.appInfo != null && req.appInfo.corpId != null) {
            corpId = req.appInfo.corpId;
            appId = req.appInfo.agentId;
            Logger3.i(TAG, "called by h5");
        }

        // The guard tests miniAppId but copies corpId and microAgentId, so either copied value may
        // still be null and is caught by the check below.
        if (corpId == null && req.miniAppInfo != null && req.miniAppInfo.miniAppId != null) {
            corpId = req.miniAppInfo.corpId;
            appId = req.miniAppInfo.microAgentId;
            Logger3.i(TAG, "called by mini app,");
        }

        // Worked example: H5 info with corpId "c1" and a null agentId skips the mini-app branch
        // and ends here with code 10003, even when mini-app info is present.
        if (corpId == null || appId == null) {
            Logger3.i(TAG, "called by neither corp H5 nor mini app, situation not authorized");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_ILLEGAL_APP_TYPE,
                    "jsapi not called by miniapp or h5"));
        }

        // Final copies are needed so the anonymous Callback can capture them.
        final String corpIdFromJsapi = corpId;
        final String appIdFromJsapi = appId;
        // startTracingRequest runs only after the user accepts the dialog and every required
        // permission is granted; each refusal replies through fail instead.
        showLocationRequestDialog(req, new Callback() {
            @Override
            public void onSuccess(ActionRequest req) {
                startTracingRequest(corpIdFromJsapi, appIdFromJsapi, req);
            }
        });


        // The real answer arrives later through req.callbackId.
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse stopRealtimeTracing(final ActionRequest req) {
        // This line logs under the "rtTrace" tag rather than TAG.
        Logger3.i("rtTrace", "stop real time tracing task");
        if (req == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null req param"));
        }

        // The request, package and caller checks match startRealtimeTracing, but no dialog or
        // permission step comes before stopping.
        if (!ExclusiveInterface.getInterfaceImpl().isExclusivePackage()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_PACKAGE_TYEP, "not " +
                    "exclusive package, usage denied"));
        }

        String corpId = null;
        String appId = null;

        if (req.appInfo != null && req.appInfo.corpId != null) {
            corpId = req.appInfo.corpId;
            appId = req.appInfo.agentId;
            Logger3.i(TAG, "called by h5");
        }

        if (corpId == null && req.miniAppInfo != null && req.miniAppInfo.miniAppId != null) {
            corpId = req.miniAppInfo.corpId;
            appId = req.miniAppInfo.microAgentId;
            Logger3.i(TAG, "called by mini app,");
        }

        if (corpId == null || appId == null) {
            Logger3.i(TAG, "called by neither corp H5 nor mini app, situation not authorized");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_ILLEGAL_APP_TYPE,
                    "jsapi not called by miniapp or h5"));
        }

        // This catch covers only exceptions thrown synchronously by stopTracing; errors the
        // service delivers later go through onException.
        try {
            RTLocationInterface.getInterfaceImpl().stopTracing(corpId, appId, new DataCallback<StopTraceResultModel>() {
                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onDataReceived(StopTraceResultModel stopTraceResultModel) {
                    stopRealTimeTracingResponse(req, stopTraceResultModel);
                }

                // The service's own errorCode and errorMsg are passed through unchanged; only if
                // building the JSON fails does the reply fall back to code 10001.
                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger3.i(TAG, StringUtils2.join(new String[]{
                            "stop tracing task lwp request error, errorCode is ",
                            errorCode, " errorMsg is ", errorMsg}));
                    try {
                        JSONObject logMessage = new JSONObject();
                        logMessage.put("errorCode", errorCode);
                        logMessage.put("errorMsg", errorMsg);
                        fail(logMessage, req.callbackId, true);
                    } catch (Exception e) {
                        fail(buildErrorResult(ERROR_CODE_LWP_FAILED, e.getMessage()), req.callbackId);
                    }
                }

            });
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return ActionResponse.furtherResponse();
    }

    /**
     * Uses the same request, package and caller checks as the other tracing actions, then asks the
     * service for the app's task config and converts it in getTracingStatus.
     */
    @PluginAction(async = true)
    public ActionResponse getRealtimeTracingStatus(final ActionRequest req) {
        Logger3.i(TAG, "get real time tracing task status");
        if (req == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null req param"));
        }

        if (!ExclusiveInterface.getInterfaceImpl().isExclusivePackage()) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_PACKAGE_TYEP, "not " +
                    "exclusive package, usage denied"));
        }

        String corpId = null;
        String appId = null;

        if (req.appInfo != null && req.appInfo.corpId != null) {
            corpId = req.appInfo.corpId;
            appId = req.appInfo.agentId;
            Logger3.i(TAG, "called by h5");
        }

        if (corpId == null && req.miniAppInfo != null && req.miniAppInfo.miniAppId != null) {
            corpId = req.miniAppInfo.corpId;
            appId = req.miniAppInfo.microAgentId;
            Logger3.i(TAG, "called by mini app,");
        }

        if (corpId == null || appId == null) {
            Logger3.i(TAG, "called by neither corp H5 nor mini app, situation not authorized");
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(ERROR_CODE_ILLEGAL_APP_TYPE,
                    "jsapi not called by miniapp or h5"));
        }

        try {
            RTLocationInterface.getInterfaceImpl().getAppTracingStatus(corpId, appId, new DataCallback<UserTraceTaskConfig>() {
                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onDataReceived(UserTraceTaskConfig tracingTaskGetResult) {
                    getTracingStatus(req, tracingTaskGetResult);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger3.i(TAG, StringUtils2.join(new String[]{
                            "get tracing task status lwp request error, errorCode is ",
                            errorCode, " errorMsg is ", errorMsg}));

                    try {
                        JSONObject logMessage = new JSONObject();
                        logMessage.put("errorCode", errorCode);
                        logMessage.put("errorMsg", errorMsg);
                        // Service errors are forwarded unchanged, as in stopRealtimeTracing.
                        fail(logMessage, req.callbackId, true);
                    } catch (Exception e){
                        // The fallback here is code 3, whereas the start and stop handlers use
                        // ERROR_CODE_LWP_FAILED.
                        fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                    }
                }

            });
        } catch (Exception e) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(3, e.getMessage()));
        }

        return ActionResponse.furtherResponse();
    }


    /**
     * Unlike the tracing actions, this does not reject standard packages; they still get success
     * with isExclusiveApp 0 and no app names.
     */
    @PluginAction(async = true)
    public ActionResponse getUserExclusiveInfo(ActionRequest req) {
        if (req == null) {
            return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2, "null req param"));
        }
        try {
            JSONObject data = new JSONObject();
            //app type: 1 exclusive, 0 normal
            long appType = ExclusiveInterface.getInterfaceImpl().isExclusivePackage() ? PACKAGE_TYPE_EXCLUSIVE : PACKAGE_TYPE_STANDARD;
            data.put("isExclusiveApp", appType);

            if (appType == PACKAGE_TYPE_EXCLUSIVE) {
                // This is the fallback name for any locale whose Resources cannot be obtained.
                String def = StringResolver.resolve(R.string.app_name);

                // Reads the app_name string for simplified Chinese, English and traditional
                // Chinese in turn, storing them as app_name_cn, app_name_en and app_name_hk.
                Resources res = LocaleResources.getResources(getContext(), Locale.SIMPLIFIED_CHINESE);
                data.put("app_name_cn", res == null ? def : res.getString(R.string.app_name));

                res = LocaleResources.getResources(getContext(), Locale.ENGLISH);
                data.put("app_name_en", res == null ? def : res.getString(R.string.app_name));

                res = LocaleResources.getResources(getContext(), Locale.TRADITIONAL_CHINESE);
                data.put("app_name_hk", res == null ? def : res.getString(R.string.app_name));
            }


            success(data, req.callbackId, true);
        } catch (Exception e) {
            // Any exception while building the payload is reported as code 3.
            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends the channel to the docSign service and relays its code, reason and data through
     * success. A service error is reported as code 3 with the service's reason; the service's own
     * code is only logged.
     */
    private ActionResponse docSignSubscribe(final ActionRequest req, final String channel) {
        RealmSubscribeParamModel docSignParam = new RealmSubscribeParamModel();
        docSignParam.setChannel(channel);
        ServiceLocator2.get(DocRealmService.class).subscribeRealm(getContext(), docSignParam, new DataCallback<RealmSubscribeResultModel>() {
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(RealmSubscribeResultModel docSignSubscribeResult) {
                try {
                    JSONObject logMessage = new JSONObject();
                    // If the result object is null, these getters throw and the catch below
                    // reports code 3.
                    logMessage.put("code", docSignSubscribeResult.getCode());
                    logMessage.put("reason", docSignSubscribeResult.getReason());
                    logMessage.put("data", docSignSubscribeResult.getData());
                    success(logMessage, req.callbackId, true);
                } catch (Exception e) {
                    fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.error("lightapp", "biz.Realm", StringUtils2.join(new String[]{"subscribe exp, code: ",
                        code, ", reason: ", reason}));
                mSubscribeChannelSet.remove(channel);
                fail(buildErrorResult(3, reason), req.callbackId);
            }

        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Sends the channel to the docSign service for removal; service errors are logged and reported
     * as code 3 with the service's reason.
     */
    private ActionResponse docSignUnsubscribe(final ActionRequest req, final String channel) {
        RealmUnsubscribeParamModel docSignParam = new RealmUnsubscribeParamModel();
        docSignParam.setChannel(channel);
        ServiceLocator2.get(DocRealmService.class).unsubscribeRealm(getContext(), docSignParam, new DataCallback<RealmUnsubscribeResultModel>() {
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(RealmUnsubscribeResultModel doDataReceivedcSignUnsubscribeResult) {

            }

            @Override
            public void onException(String code, String reason) {
                Logger3.error("lightapp", "biz.Realm", StringUtils2.join(new String[]{"unsubscribe exp, code: ",
                        code, ", reason: ", reason}));
                fail(buildErrorResult(3, reason), req.callbackId);
            }

        });
        return ActionResponse.furtherResponse();
    }

    /**
     * Maps a start result to one of three replies: null becomes fail with 10001; a reported
     * failure goes through success with isStartSuccess false plus the result code and message; a
     * start that succeeded also carries the collect and report periods.
     */
    private void startRealTimeTracingResponse(ActionRequest req, StartTraceResultModel ret) {
        try {
            JSONObject logMessage = new JSONObject();

            //if null, lwp error
            if (ret == null) {
                logMessage.put("errorCode", ERROR_CODE_LWP_FAILED);
                logMessage.put("errorMsg", "start real time tracing lwp result is null");
                fail(logMessage, req.callbackId, true);
                return;
            }

            logMessage.put("isStartSuccess", ret.isAppStartSuccess);

            //if not success
            if (!ret.isAppStartSuccess) {
                logMessage.put("resultCode", ret.resultCode);
                logMessage.put("resultMsg", ret.resultMsg);
                success(logMessage, req.callbackId, true);
                return;
            }

            //if success
            logMessage.put("collectPeriod", ret.geoCollectPeriod);
            logMessage.put("reportPeriod", ret.geoReportPeriod);
            logMessage.put("resultCode", ret.resultCode);
            logMessage.put("resultMsg", ret.resultMsg);

            success(logMessage, req.callbackId, true);
        } catch (Exception e) {
            Logger3.i(TAG, "start real time tracing task dispatch error");
            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
        }
    }

    /**
     * Called only from the Callback in startRealtimeTracing, after consent and permissions.
     * Service errors are forwarded unchanged, with 10001 as the fallback.
     */
    private void startTracingRequest(String corpId, String appId, final ActionRequest req) {
        RTLocationInterface.getInterfaceImpl().startTracing(corpId, appId, new DataCallback<StartTraceResultModel>() {
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onDataReceived(StartTraceResultModel startTraceResultModel) {
                startRealTimeTracingResponse(req, startTraceResultModel);
            }

            @Override
            public void onException(String errorCode, String errorMsg) {
                Logger3.i(TAG, StringUtils2.join(new String[]{
                        "start tracing task lwp request error, errorCode is ",
                        errorCode, " errorMsg is ", errorMsg}));

                try {
                    JSONObject logMessage = new JSONObject();
                    logMessage.put("errorCode", errorCode);
                    logMessage.put("errorMsg", errorMsg);
                    fail(logMessage, req.callbackId, true);
                } catch (Exception e) {
                    fail(buildErrorResult(ERROR_CODE_LWP_FAILED, e.getMessage()), req.callbackId);
                }
            }

        });
    }

    /**
     * A null result becomes fail with 10001; otherwise isTaskStopped, resultCode and resultMsg are
     * always sent through success, whatever their values.
     */
    private void stopRealTimeTracingResponse(ActionRequest req, StopTraceResultModel ret) {
        try {
            JSONObject logMessage = new JSONObject();

            //if null, lwp error
            if (ret == null) {
                logMessage.put("errorCode", ERROR_CODE_LWP_FAILED);
                logMessage.put("errorMsg", "stop real time tracing result is null");
                fail(logMessage, req.callbackId, true);
                return;
            }

            logMessage.put("isTaskStopped", ret.isAppStopSuccess);
            logMessage.put("resultCode", ret.resultCode);
            logMessage.put("resultMsg", ret.resultMsg);

            success(logMessage, req.callbackId, true);
        } catch (Exception e) {
            Logger3.i(TAG, "stop real time tracing task dispatch error");
            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
        }
    }

    /**
     * Converts the task config into isTraceRunning; the periods are included only while the task
     * runs. A null result becomes fail with 10001.
     */
    private void getTracingStatus(ActionRequest req, UserTraceTaskConfig ret) {
        try {
            JSONObject logMessage = new JSONObject();

            //if null, lwp error
            if (ret == null) {
                // Here the code is put as the string "10001", while the start and stop handlers
                // put the integer.
                logMessage.put("errorCode", "" + ERROR_CODE_LWP_FAILED);
                logMessage.put("errorMsg", "get status result is null");
                fail(logMessage, req.callbackId, true);
                return;
            }

            // Any status other than 1, for example 0 or 2, is reported as not running and omits
            // the periods.
            if (ret.geoReportStatus != 1)    //1: tracking task is running;
            {
                logMessage.put("isTraceRunning", false);
                success(logMessage, req.callbackId, true);
                return;
            }

            logMessage.put("isTraceRunning", true);
            logMessage.put("collectPeriod", ret.geoCollectPeriod);
            logMessage.put("reportPeriod", ret.geoReportPeriod);

            success(logMessage, req.callbackId, true);
        } catch (Exception e) {
            Logger3.i("rtTrace", "get real time tracing task status error");
            fail(buildErrorResult(3, e.getMessage()), req.callbackId);
        }

    }

    /**
     * This is the continuation used by the dialog and permission chain to reach
     * startTracingRequest once every step has passed.
     */
    interface Callback {
        void onSuccess(ActionRequest req);
    }

    /**
     * Builds and shows the consent dialog on the UI thread. On the first run it shows the detailed
     * text with a single acknowledge button and no reject option; after that flag is set, later
     * runs show the simplified text with agree and reject buttons.
     */
    private void showLocationRequestDialog(final ActionRequest req, final Callback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getContext());
                String msg = getContext().getResources().getString(R.string.dt_realtime_tracing_privacy_confirm_simplified);
                String btn = getContext().getResources().getString(R.string.and_action_agree);

                if (!AnrFixManager.getBoolean(PREF_HAS_SHOW_DETAILED_TRACING_PROTOCOL)) {
                    msg = getContext().getResources().getString(R.string.dt_realtime_tracing_privacy_confirm);
                    btn = getContext().getResources().getString(R.string.and_tips_know);

                } else {
                    // The reject button exists only in the simplified dialog and replies with
                    // ERROR_CODE_USER_DENIED.
                    builder.setNegativeButton(getContext().getResources().getString(R.string.and_reject), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject logMessage = new JSONObject();
                                logMessage.put("errorCode", ERROR_CODE_USER_DENIED);
                                logMessage.put("errorMsg", "user refused");
                                fail(logMessage, req.callbackId, true);
                            } catch (Exception e) {
                                fail(buildErrorResult(3, e.getMessage()), req.callbackId);
                            }
                        }
                    });
                }

                builder.setMessage(msg).setPositiveButton(btn, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set only when the positive button is pressed, so the
                        // detailed text keeps appearing until the user acknowledges it once.
                        if (!AnrFixManager.getBoolean(PREF_HAS_SHOW_DETAILED_TRACING_PROTOCOL)) {
                            AnrFixManager.putBoolean(PREF_HAS_SHOW_DETAILED_TRACING_PROTOCOL, true);
                        }
                        // Accepting continues into the foreground permission request; the tracing
                        // start is still pending at this point.
                        checkBasicLocationPermission(req, callback);
                    }

                });
                builder.show();
            }
        });
    }

    //基本权限
    private void checkBasicLocationPermission(final ActionRequest req, final Callback callback) {
        // Casts getContext() to Activity, so this path requires the plugin's context to be an
        // Activity or a ClassCastException follows. Fine and coarse location are requested
        // together.
        PermissionHelper.requestPermissions((Activity) getContext(), PERMISSION_REQUEST_CODE, mLocationPermissionList, new PermissionResultListener() {
            @Override
            public void grant() {
                Logger3.i(TAG, "request basic location permission");
                // On Android Q and later background location is a separate permission, so apps
                // targeting above P, API 29 or higher, must also pass
                // checkBackgroundLocationPermission; older targets go straight to the callback.
                if (getContext().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.P) {
                    checkBackgroundLocationPermission(req, callback);
                } else {
                    callback.onSuccess(req);
                }
            }

            @Override
            public void onDenied() {
                super.onDenied();
                Logger3.i(TAG, "basic location permission denied by user");
                // Both a denial and "never ask again" end the request with code 4, with different
                // messages.
                fail(buildErrorResult(4, "permission onDenied"), req.callbackId);
            }

            @Override
            public void onNeverAsk() {
                super.onNeverAsk();
                Logger3.i(TAG, "basic location permission never ask");
                fail(buildErrorResult(4, "permission neverAsked"), req.callbackId);
            }
        });
    }

    //后台权限
    private void checkBackgroundLocationPermission(final ActionRequest req, final Callback callback) {
        // This is the last gate before tracing starts: a grant invokes the callback, and a denial
        // or never-ask replies with code 4 and tracing is never started.
        PermissionHelper.requestPermissions((Activity) getContext(), PERMISSION_REQUEST_CODE, PERMISSION_BACKGROUND_LOCATION, new PermissionResultListener() {
            @Override
            public void grant() {
                Logger3.i(TAG, "request background location permission");
                callback.onSuccess(req);
            }

            @Override
            public void onDenied() {
                super.onDenied();
                Logger3.i(TAG, "background location permission denied by user");
                fail(buildErrorResult(4, "background location permission onDenied"), req.callbackId);
            }

            @Override
            public void onNeverAsk() {
                super.onNeverAsk();
                Logger3.i(TAG, "background location permission never ask");
                fail(buildErrorResult(4, "background location permission neverAsked"), req.callbackId);
            }
        });
    }
}
