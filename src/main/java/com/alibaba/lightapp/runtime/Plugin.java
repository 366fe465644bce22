/*
 * Base class for JS API handlers: subclasses answer an ActionRequest through the success, fail and
 * cancel overloads, which wrap the payload in an ActionResponse and pass it to the bound
 * PluginManager by callback id. setup must run first, because dispatchEvent, getContext and
 * getIPluginManagerContext use the manager without a null check, while most other wrappers quietly
 * do nothing when it is missing. Lifecycle hooks are empty defaults for subclasses to override. A
 * per-port timestamp map throttles repeated calls. EventEmitter wraps events in a namespaced
 * envelope and sends them through the manager, and sometimes also through a mini-app page bridge.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.lightapp.runtime.ActionResponse.Status;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.security.sensitive.SensitiveActionManagerKt;
import com.alibaba.lightapp.runtime.util.JsonUtils;

import dingtalk.alipay.mobile.h5container.api.H5Page;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.LongParser;
import taurus.JsonUtils3;

public abstract class Plugin {

    public static final String TAG = Plugin.class.getName();

    /**
     * Minimum gap in milliseconds between accepted calls, used by the one-argument
     * isOutIntervalTime.
     */
    protected static final int API_INVOKE_INTERVAL_TIME = 500;

    public static final String KEY_ERROR_CODE = "errorCode";

    public static final String KEY_ERROR_MSG = "errorMessage";

    /**
     * Package-private signature descriptor for a method that takes one ActionRequest argument.
     */
    static final Class[] ACTION_PARAMTYPES = new Class[] { ActionRequest.class };

    /**
     * Null until setup is called; each method that uses it either checks for null or will throw
     * when it is missing.
     */
    private PluginManager mPluginManager;
    /**
     * Last accepted invocation time in milliseconds, keyed by port; a ConcurrentHashMap lets
     * isOutIntervalTime be called from several threads without extra locking.
     */
    private Map<String, Long> mInvokeTimeMap = new ConcurrentHashMap<String, Long>();

    public Set<String> sensitiveRequests = new HashSet<String>();

    /**
     * Built without a request, so it has no appx domain or page and emits only through
     * dispatchEvent.
     */
    private EventEmitter mDefaultEventEmitter = new EventEmitter();

    /**
     * Binds this plugin to the manager it works through.
     *
     * @param pluginManager
     */
    public void setup(PluginManager pluginManager) {
        this.mPluginManager = pluginManager;
    }

    /**
     * Does nothing by default.
     */
    public void onDestroy() {
    }

    /**
     * Does nothing by default.
     */
    public void onPageStarted(String url) {
    }

    /**
     * Does nothing by default.
     */
    public void onPageFinished(String url) {
    }

    /**
     * Does nothing by default.
     */
    public void onResume() {
    }

    /**
     * Does nothing by default.
     */
    public void onNewIntent(Intent intent) {

    }

    /**
     * Does nothing by default.
     */
    public void onPause() {
    }

    /**
     * Shorthand for the keepCallback variant with the flag false.
     */
    public void success(final JSONObject message, final String callbackId) {
        success(message, callbackId, false);
    }

    /**
     * The flag is stored on the response before it reaches callbackToJs; callback still removes
     * the sensitive-request entry whatever the flag is.
     */
    public void success(final JSONObject message, final String callbackId, final boolean keepCallback) {
        ActionResponse response = new ActionResponse(Status.OK, message);
        response.setKeepCallback(keepCallback);
        callback(response, callbackId);
    }

    /**
     * The JSONArray and plain String overloads never set keepCallback, so the response keeps its
     * own default.
     */
    public void success(final JSONArray message, final String callbackId) {
        ActionResponse response = new ActionResponse(Status.OK, message);
        callback(response, callbackId);
    }

    public void success(final String message, final String callbackId, final boolean keepCallback) {
        ActionResponse response = new ActionResponse(Status.OK, message);
        response.setKeepCallback(keepCallback);
        callback(response, callbackId);
    }

    public void success(final String message, final String callbackId) {
        ActionResponse response = new ActionResponse(Status.OK, message);
        callback(response, callbackId);
    }

    public void success(final String callbackId) {
        ActionResponse response = new ActionResponse(Status.OK);
        callback(response, callbackId);
    }

    /**
     * Reports NO_RESULT rather than ERROR, so a cancelled call is distinct from a failure on the
     * JS side.
     */
    public void cancel(final String callbackId) {
        ActionResponse response = new ActionResponse(Status.NO_RESULT);
        callback(response, callbackId);
    }

    public void fail(final String error, final String callbackId) {
        ActionResponse response = new ActionResponse(Status.ERROR, error);
        callback(response, callbackId);
    }

    /**
     * Records a trace under the "JsApi" tag first, then sends the code itself as the error message
     * string.
     */
    public void failWithTrace(final String code, final String callbackId) {
        RuntimeTrace.trace("JsApi", null, code);
        fail(code,callbackId);
    }

    public void fail(final JSONObject error, final String callbackId, final boolean keepCallback) {
        ActionResponse response = new ActionResponse(Status.ERROR, error);
        response.setKeepCallback(keepCallback);
        callback(response, callbackId);
    }

    public void fail(final JSONObject error, final String callbackId) {
        ActionResponse response = new ActionResponse(Status.ERROR, error);
        callback(response, callbackId);
    }

    public void fail(final JSONArray error, final String callbackId) {
        ActionResponse response = new ActionResponse(Status.ERROR, error);
        callback(response, callbackId);

    }

    /**
     * No null check here, so calling it before setup throws.
     */
    public void dispatchEvent(String eventName, JSONObject payload) {
        mPluginManager.dispatchEvent(eventName, payload);
    }

    protected void emitEvent(String namespace, String eventName, JSONObject data) {
        if (mDefaultEventEmitter != null) {
            mDefaultEventEmitter.emitEvent(namespace, eventName, data);
        }
    }

    /**
     * With no manager bound, nothing reaches JS, but a non-empty callback id still has its
     * sensitive-request record removed, so every reply path clears it.
     */
    public void callback(ActionResponse actionResponse, String callbackId) {
        if (mPluginManager != null) {
            mPluginManager.callbackToJs(actionResponse, callbackId);
        }
        if (!TextUtils.isEmpty(callbackId))
            SensitiveActionManagerKt.removeSensitiveReq(this, callbackId);
    }

    /**
     * When the request is null, the manager receives an empty url and an authType of 999.
     */
    public void reportInvokeSuccess(String callbackId, String data, ActionRequest actionRequest) {
        if (mPluginManager != null)
            mPluginManager.reportInvokeSuccess(callbackId, data, actionRequest != null ? actionRequest.url : "", actionRequest != null ? actionRequest.authType : 999);
    }

    public void reportInvokeFail(String callbackId, String code, String msg, ActionRequest actionRequest) {
        if (mPluginManager != null)
            mPluginManager.reportInvokeFail(callbackId, code, msg, actionRequest != null ? actionRequest.url : "", actionRequest != null ? actionRequest.authType : 999);

    }

    /**
     * Variant keyed by API name and provider tag instead of callback id; it uses the same
     * null-request substitutions.
     */
    public void reportInvokeFail(String apiName, String providerTag, String errorCode, String errorMsg, ActionRequest actionRequest) {
        if (mPluginManager != null)
            mPluginManager.reportInvokeFail(apiName, providerTag, errorCode, errorMsg, actionRequest != null ? actionRequest.url : "", actionRequest != null ? actionRequest.authType : 999);

    }

    /**
     * Builds the standard error payload; for example buildErrorResult(ERR_PARAM, "bad") gives
     * {"errorCode":2,"errorMessage":"bad"}. A JSONException is only printed, so the object may
     * come back partly filled rather than the call failing.
     */
    public static JSONObject buildErrorResult(int errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_ERROR_CODE, errorCode);
            result.put(KEY_ERROR_MSG, errorMsg);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Same shape as the int version, but the code is stored as a string.
     */
    public static JSONObject buildErrorResult(String errorCode, String errorMsg) {
        JSONObject result = new JSONObject();
        try {
            result.put(KEY_ERROR_CODE, errorCode);
            result.put(KEY_ERROR_MSG, errorMsg);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Looks through at most two ContextWrapper layers for an Activity. A wrapper around a wrapper
     * around an Activity returns that Activity; deeper nesting, or no Activity in either layer,
     * returns the manager's context unchanged.
     */
    public Context getContext() {
        Context context = mPluginManager.getContext();
        Context ctx = context;
        if (ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
            if (ctx instanceof Activity) {
                return ctx;
            }
            if (ctx instanceof ContextWrapper) {
                ctx = ((ContextWrapper) ctx).getBaseContext();
                if (ctx instanceof Activity) {
                    return ctx;
                }
            }
        }
        return context;
    }

    protected IPluginManagerContext getIPluginManagerContext() {
        return mPluginManager.getIPluginManagerContext();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void runOnUiThread(Runnable runnable) {
        if (mPluginManager != null) {
            mPluginManager.runOnUiThread(runnable);
        }
    }

    public void refreshWebView() {
        if (mPluginManager != null) {
            mPluginManager.refreshWebView();
        }
    }

    public void onCreate() {
    }

    protected Bundle getExtras() {
        if (mPluginManager != null) {
            return mPluginManager.getExtras();
        }
        return null;
    }

    /**
     * Without a manager the injected url is returned as is.
     */
    protected String getOriginalUrl(String injectedUrl) {
        return mPluginManager == null ? injectedUrl : mPluginManager.getOriginalUrl(injectedUrl);
    }

    /**
     * Returns null only when no manager is bound; any Throwable from the manager is traced and
     * turned into an empty string, so callers must handle both values.
     */
    protected String getCurrentUrl() {
        try {
            return mPluginManager != null ? mPluginManager.getCurrentUrl() : null;
        } catch (Throwable ex) {
            RuntimeTrace.trace("lightapp", "",
                    "getCurrentUrl", "errorMsg= ", CommonUtils.getStackMsg(ex));
            return "";
        }
    }

    public IPluginManagerContext.IConsole console() {
        return mPluginManager != null ? mPluginManager.console() : null;
    }

    protected void inappropriateSetInterceptBackButton(boolean intercept) {
        if (mPluginManager != null) {
            mPluginManager.inappropriateSetInterceptBackButton(intercept);
        }
    }

    /**
     * Applies the default 500 ms gap.
     */
    protected boolean isOutIntervalTime(String port) {
        return isOutIntervalTime(port, API_INVOKE_INTERVAL_TIME);
    }

    /**
     * 判断是否超出连续调用时间
     *
     * @param port 接口
     * @return true：超出，false：在范围内
     */
    protected boolean isOutIntervalTime(String port, long intervalTime) {
        // A null or empty port is never accepted, and nothing is recorded for it.
        if (!TextUtils.isEmpty(port)) {
            synchronized (mInvokeTimeMap) {

                // Previous accepted time for this port, converted by LongParser from the stored Long.
                long prev = LongParser.unbox(mInvokeTimeMap.get(port));
                long curr = System.currentTimeMillis();
                long time = curr - prev;

                // The call is accepted only when the gap strictly exceeds the interval or is negative,
                // which happens when the clock moved backwards. The time is stored only on acceptance,
                // so rejected calls don't extend the window. Example with 500 ms: accepted at 1000, a
                // call at 1400 gives 400 and is rejected; a call at 1501 gives 501, is accepted, and
                // 1501 is stored.
                if (time > intervalTime || time < 0) {
                    mInvokeTimeMap.put(port, curr);
                    return true;
                }
            }
        }
        return false;
    }

    public View getParentView() {
        return mPluginManager != null ? mPluginManager.getParentView() : null;
    }

    /**
     * A null array gives an empty list; elements keep their index order, and the declared
     * JSONException comes from get.
     */
    public static <T> List<T> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<T> result = new ArrayList<T>();
        if (null != jsonArray) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    result.add((T) jsonArray.get(i));
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * A null list gives an empty array; each element is put unchanged in list order.
     */
    public static <T> JSONArray listToJsonArray(List<T> ll) {
        JSONArray array = new JSONArray();
        if (null != ll) {
            int size = ll.size();
            for (int i = 0; i < size; i++) {
                array.put(ll.get(i));
            }
        }
        return array;
    }

    public interface IActionCallback<T> {
        public void onReceived(T o);
    }

    /**
     * The mini-app id wins over the app id when both infos are present; the result is null when
     * the request or both infos are missing.
     */
    public String getAppId(ActionRequest actionRequest) {
        if (actionRequest != null) {
            if (actionRequest.miniAppInfo != null)
                return actionRequest.miniAppInfo.miniAppId;
            if (actionRequest.appInfo != null)
                return actionRequest.appInfo.appId;
            return null;
        }
        return null;
    }

    /**
     * A JSONException from getCorpId becomes null, so callers can't tell a parse failure from a
     * missing request.
     */
    protected String getCorpIdFromRequest(ActionRequest actionRequest) {
        if (actionRequest == null)
            return null;

        try {
            return actionRequest.getCorpId();
        } catch (JSONException e) {

            return null;
        }
    }

    public Map<String, String> jsonObjectToMap(JSONObject object) {
        return JsonUtils.jsonObjectToMap(object);
    }

    /**
     * Unlike the default emitter, this one carries the request's appx domain and mini-app page
     * into every event it emits.
     */
    public EventEmitter createEventEmitter(ActionRequest actionRequest) {
        return new EventEmitter(actionRequest);
    }

    /**
     * The context is checked again when the runnable runs on the UI thread; only a
     * DingtalkBaseActivity shows the dialog, and with no manager nothing is posted at all.
     */
    public void showLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) getContext()).showLoadingDialog();
                }
            }
        });
    }

    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof DingtalkBaseActivity) {
                    ((DingtalkBaseActivity) getContext()).dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Looks up the agent id from the app info, then the mini app info, then the request arguments.
     */
    protected String getAgentId(ActionRequest actionRequest) {
        // A null request gives an empty string, while later paths can still return null when
        // appInfo has no agent id and no args exist.
        if (actionRequest == null) {
            return "";
        }
        String agentId = null;
        if (actionRequest.appInfo != null) {
            agentId = actionRequest.appInfo.agentId;
        }
        // The mini-app's microAgentId is used only when the app info gave nothing.
        if (TextUtils.isEmpty(agentId) && actionRequest.miniAppInfo != null) {
            agentId = actionRequest.miniAppInfo.microAgentId;
        }
        // Last fallback to the request arguments; optString returns an empty string when the key
        // is absent, so this branch never returns null.
        if (TextUtils.isEmpty(agentId) && actionRequest.args != null) {
            return actionRequest.args.optString("agentId");
        }
        return agentId;
    }

    /**
     * Only an APBridgePluginManager can hold lifecycle listeners; with any other manager, or none,
     * the call does nothing.
     */
    protected void registerWebLifeCycleListener(IWebLifeCycleService.WebLifeCycleListener listener) {
        if (mPluginManager instanceof APBridgePluginManager) {
            ((APBridgePluginManager) mPluginManager).addWebLifeCycleListener(listener);
        }
    }

    protected void unRegisterWebLifeCycleListener(IWebLifeCycleService.WebLifeCycleListener listener) {
        if (mPluginManager instanceof APBridgePluginManager) {
            ((APBridgePluginManager) mPluginManager).removeWebLifeCycleListener(listener);
        }
    }

    /**
     * A non-static inner class, so emitEvent's dispatchEvent goes through the outer plugin's
     * manager.
     */
    public class EventEmitter {
        private static final String TAG = "PluginEventEmitter";

        private H5Page mMiniAppH5page;
        private String mAppxDomain;

        EventEmitter(ActionRequest actionRequest) {
            if (actionRequest != null) {
                // An explicit domain in the request arguments wins over the request's appxDomain
                // field.
                mAppxDomain = actionRequest.args != null ? actionRequest.args.optString(KEY_APPX_DOMAIN, null) : null;
                mMiniAppH5page = actionRequest.miniAppH5page;
                // The request field is used only when the argument is absent and the feature
                // switch is open.
                if (mAppxDomain == null && SwitchManager.isFeatureOpen("ra_5910x_appx_domain_android")) {
                    mAppxDomain = actionRequest.appxDomain;
                }
            }
        }

        EventEmitter() {
        }

        /**
         * Builds an envelope such as
         * {"namespace":ns,"eventName":name,"data":data,"__appxDomain":d}, where the domain key
         * appears only when it is known.
         */
        public void emitEvent(String namespace, String eventName, JSONObject data) {
            JSONObject sendData = new JSONObject();
            try {
                sendData.put("namespace", namespace);
                sendData.put("eventName", eventName);
                sendData.put("data", data);
                if (mAppxDomain != null) {
                    sendData.put(KEY_APPX_DOMAIN, mAppxDomain);
                }
            } catch (JSONException e) {
                // The failure is only logged; the partly built envelope is still sent below.
                MiniLogger.traceApi(TAG, "plugin name:", getClass().getSimpleName(), "namespace:", namespace, "eventName:", eventName, "data:", data, "appxDomain", mAppxDomain, "exception:", e.getMessage());
            }

            // With the switch open and a bridge present, the encoded envelope also goes straight
            // to the web page, in addition to the dispatchEvent below.
            if (SwitchManager.isFeatureOpen("ra_5136x_app_biz_bridge_android") && mMiniAppH5page != null && mMiniAppH5page.getBridge() != null) {
                mMiniAppH5page.getBridge().sendDataWarpToWeb(EVENT_DT_BIZ_BRIDGE, JsonUtils3.parseObject(sendData.toString()), null);
            }

            // Always runs, whether or not the bridge path above was taken.
            dispatchEvent(EVENT_DT_BIZ_BRIDGE, sendData);
        }
    }

    /**
     * One event name serves both the bridge send and the manager dispatch.
     */
    public static final String EVENT_DT_BIZ_BRIDGE = "dtBizBridgeEvent";
    public static final String EXTRAS_ACTIVITY_INTENT = "extras_activity_intent";
    public static final String KEY_APPX_DOMAIN = "__appxDomain";
    public static final String KEY_APPX_DOMAIN_APP = "app";
    public static final int ERR_INVALID_API = 1;
    public static final int ERR_PARAM = 2;
    public static final int ERR_UNKNOWN = 3;
    public static final int ERR_DEVICE_NO_PERMISSION = 4;
    public static final int ERR_CORP_ID = 5;
    public static final int ERR_CREATE_CONVERSATION = 6;
    public static final int ERR_UNAUTHORIZED = 7;
    @Deprecated
    public static final int ERR_INVALID_CORP_ID = 8;
    public static final int ERR_SERVICE_CALLBACK = 9;
    public static final int ERR_DEVICE_INFO = 10;
    /**
     * The only negative code; it marks a user cancel rather than an error.
     */
    public static final int ERR_CANCEL = -1;
    @Deprecated
    public static final int ERR_IMAGE_GET_FAIL = 12; //获取图片失败
    public static final int ERR_DUPLICATE_INVOKE = 13; //重复调用
    public static final int ERR_IMAGE_TOO_LARGE = 14; //图片过大
    @Deprecated
    public static final int ERR_INSECURE_LINK = 15; //链接不安全
    @Deprecated
    public static final int ERR_JSON_PARAM_CODE = 16; //参数无法转换成json（对象、数组或字符串等）
    public static final int ERR_CALL_EXTERNAL_NATIVE_CODE = 17; //调用外接API（Native方法）报错
    public static final int ERR_NO_EXTERNAL_HANDLER_CODE = 18; //没有外接API处理程序来处理该API
    public static final int ERR_AUDIO_RECORD = 24; //录音失败错误码
    public static final int ERR_INVALID_CONTAINER_ID = 30; //容器ID无效错误码
    public static final int ERR_CONTAINER_NULL = 31; //native容器无效错误码

    /**
     * SQLite storage errors use a separate 101xx range from the small general codes above.
     */
    public static final int ERR_SQLITE_SPACE_NO_ENOUGH = 10100; // sqlite存储空间不足
    public static final int ERR_SQLITE_DOWN_GRADE = 10101;// sqlite数据库不能降级打开
    public static final int ERR_SQLITE_CREATE_EXCEPTION = 10102; // sqlite创建数据库异常
    public static final int ERR_SQLITE_UPGRADE_EXCEPTION = 10103; // sqlite处于升级中无法打开
    public static final int ERR_SQLITE_OPEN_EXCEPTION = 10104; //sqlite打开异常
    public static final int ERR_SQLITE_DB_NOT_EXIST_EXCEPTION = 10106; //sqlite打开不存在的数据库
    public static final int ERR_SQLITE_TRANSACTION_EXE_EXCEPTION = 10107;//执行事务异常
    public static final int ERR_SQLITE_EXEC_VERSION_UPGRADE_EXCEPTION = 10108;//执行版本升级异常
    public static final int ERR_SQLITE_EXEC_DB_CLOSE_EXCEPTION = 10109;//执行关闭数据库异常
}
