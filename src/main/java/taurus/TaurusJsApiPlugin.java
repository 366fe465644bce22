/*
 * Bridges page JSAPI calls to registered handlers. needHandle decides whether this plugin claims a
 * request and, as a side effect, tags request.expand with the call type, a failed-permission flag
 * and the original name, and may rewrite request.action to a mapped name. handle then runs
 * executeRequest on a thread pool. executeRequest reads those tags, builds an ApiRequest2, checks
 * authorisation and interception, and dispatches to the handler with a JsApiResponderImpl that
 * sends the result later. needHandle must therefore run before handle on the same request object.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder;
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiExtPlugin;

import org.json.JSONException;

/**
 * Taurus JSAPI Bridge PLUGIN
 */
public class TaurusJsApiPlugin extends H5JsApiExtPlugin implements ModuleProxyBuilder {
    /**
     * Written into request.expand here and read by JsApiResponderImpl to choose the response
     * format.
     */
    public static final String JSAPI_TYPE_KEY = "taurusJsApiType";
    public static final String JSAPI_TYPE_DINGTALK = "dingtalk";
    public static final String JSAPI_TYPE_TAURUS = "taurus";
    private static final String TAURUS_COMMON_SERVICE = "taurus.common";
    private static final String TAURUS_CHECK_DD_JSAPI_HAS_PERMISSION = "taurus_check_dd_jsapi_has_permission";

    /**
     * Read once when the plugin is created, so this instance never sees later changes to the
     * setting.
     */
    private boolean permissionCheckEnabled = TaurusEnvUtils.INSTANCE.isDdPermissionEnabled();

    private static final String TAG = "TaurusJsApiExtPlugin";
    private static final String ORIGIN_JSAPI_NAME_KEY = "originJsApiName";

    @Override
    public Object build() {
        return getPlugin();
    }

    @Override
    public boolean needHandle(ActionRequest request) throws JSONException {
        if (TextUtils.isEmpty(request.action)) {
            TaurusLog4.logError(TAG, "action is null");
            return false;
        }

        // A denied request is still claimed, so executeRequest can answer it with error 7. The
        // check runs before any mapping, so it uses the unmapped service.action name.
        if (permissionCheckEnabled && !checkPermission(request)) {
            request.expand.put(TAURUS_CHECK_DD_JSAPI_HAS_PERMISSION, false);
            return true;
        }

        // 无service调用taurus的api
        if (TextUtils.isEmpty(request.service) && ServiceRegistryImpl.serviceMap.containsKey(request.action)) {
            // Calls with no service whose action is a registered taurus service let that service
            // decide.
            request.expand.put(JSAPI_TYPE_KEY, JSAPI_TYPE_TAURUS);
            return ServiceRegistryImpl.serviceMap.get(request.action).handle(request);
        }
        // 有service，处理钉钉jsapi请求，映射钉钉jsapi
        else if (!TextUtils.isEmpty(request.service) && ApiRegistry.apiMap != null &&
                ApiRegistry.apiMap.containsKey(request.service + "." + request.action)) {
            // The mapped name replaces the action; for example, service s and action a are looked
            // up as "s.a". The original name is kept for the handler.
            request.expand.put(ORIGIN_JSAPI_NAME_KEY, request.service + "." + request.action);
            request.expand.put(JSAPI_TYPE_KEY, JSAPI_TYPE_DINGTALK);
            request.action = ApiRegistry.apiMap.get(request.service + "." + request.action);
            return true;
        }
        // 有service，处理钉钉jsapi请求
        else if (!TextUtils.isEmpty(request.service) && !TAURUS_COMMON_SERVICE.equals(request.service)) {
            // Any other named service is tagged but declined by this plugin.
            request.expand.put(JSAPI_TYPE_KEY, JSAPI_TYPE_DINGTALK);
            return false;
        }
        // request.service为空或为taurus.common
        else {
            // Reached for taurus.common, or for an empty service whose action has no registered
            // service; the call is claimed and resolved through ApiRegistry.
            request.expand.put(JSAPI_TYPE_KEY, JSAPI_TYPE_TAURUS);
            return true;
        }
    }

    @Override
    public ActionResponse handle(ActionRequest request, Context context, PluginManager pluginManager) {

        // Returns a further response immediately; the real answer comes later from the pool thread
        // through the responder.
        ThreadPool.getInstance().execute(() -> executeRequest(request, pluginManager, context));
        return ActionResponse.furtherResponse();
    }

    private void executeRequest(final ActionRequest request, final PluginManager pluginManager, Context context) {
        String appId = getAppId(request);
        String url = request.url == null ? "" : request.url;
        JsApiCallback2 responder = new JsApiResponderImpl(pluginManager, request, appId, url);

        // needHandle stored a Boolean false here when its check failed; a missing key means the
        // call is allowed.
        if (permissionCheckEnabled) {
            Object hasPermission = request.expand.get(TAURUS_CHECK_DD_JSAPI_HAS_PERMISSION);
            if (hasPermission != null &&  !(boolean)hasPermission) {
                responder.sendError("7", "DD JSAPI 接口无权限");
                return;
            }
        }

        String APIName = request.action;

        // Uses request.action, which needHandle may already have replaced with a mapped name.
        JsApiHandler jsApiHandler = ApiRegistry.findService(APIName);
        if (jsApiHandler == null) {
            TaurusLog4.logError(TAG, "JsApiPlugin api: jsapi 未注册：" + APIName);
            responder.sendError("1", "当前端不支持此API");
            return;
        }

        ApiRequest2 jsApiRequest;
        try {
            String originJsApiName = "";
            if (request.expand.get(ORIGIN_JSAPI_NAME_KEY) != null && request.expand.get(ORIGIN_JSAPI_NAME_KEY) instanceof String) {
                originJsApiName = (String) request.expand.get(ORIGIN_JSAPI_NAME_KEY);
            }
            // Args are converted from org.json to fastjson by printing and reparsing. Null args or
            // bad JSON end the call with error 3 and the exception message.
            jsApiRequest = new ApiRequest2.Builder()
                    .setActivity(ActivityUtils.getActivity(context))
                    .setArgs(JSON.parseObject(request.args.toString()))
                    .setAppId(appId)
                    .setUrl(url)
                    .setHasAppId(!TextUtils.isEmpty(appId))
                    .setOriginJsApiName(originJsApiName)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            responder.sendError("3", e.getMessage());
            return;
        }

        TaurusLog4.logError(TAG, "APIName： " + APIName + "  appid: " + appId + "  url:" + jsApiRequest.getUrl());
        // Authorisation is checked before interception. An intercepted call is answered with a
        // null JSON result, which the responder sends as an empty or wrapped-empty success.
        if (!ApiAuthServiceImpl.getInstance().hasPermission(APIName, jsApiRequest)) {
            TaurusLog4.logError(TAG, "api:" + APIName + "无权限" + jsApiRequest);
            responder.sendError("7", "JSAPI 接口无权限");
        } else if (ApiRegistry.intercept(APIName, jsApiRequest, responder)) {
            TaurusLog4.logError(TAG, "api:" + APIName + "被拦截" + jsApiRequest);
            responder.sendJsonResult((JSONObject) null);
        } else {
            new WebApiDispatcher(jsApiHandler).dispatch(APIName, jsApiRequest, responder);
        }
    }

    /**
     * A mini app id takes priority over the app id; an empty string is returned when neither is
     * set.
     */
    private static String getAppId(ActionRequest request) {
        String appId = "";
        if (request.miniAppInfo != null && !TextUtils.isEmpty(request.miniAppInfo.miniAppId)) {
            appId = request.miniAppInfo.miniAppId;
        } else if (request.appInfo != null && !TextUtils.isEmpty(request.appInfo.appId)) {
            appId = request.appInfo.appId;
        }

        return appId;
    }

    public H5JsApiExtPlugin getPlugin() {
        return this;
    }

    /**
     * Requests without a service always pass. The check builds an ApiRequest2 without an activity,
     * and any failure while building it counts as denied.
     */
    private boolean checkPermission(ActionRequest request) {
        if (TextUtils.isEmpty(request.service)) {
            return true;
        }

        String apiName = request.service + "." + request.action;

        String appId = getAppId(request);
        String url = request.url == null ? "" : request.url;
        ApiRequest2 jsApiRequest;

        try {
            String originJsApiName = "";
            if (request.expand.get(ORIGIN_JSAPI_NAME_KEY) != null && request.expand.get(ORIGIN_JSAPI_NAME_KEY) instanceof String) {
                originJsApiName = (String) request.expand.get(ORIGIN_JSAPI_NAME_KEY);
            }
            jsApiRequest = new ApiRequest2.Builder()
                    .setArgs(JSON.parseObject(request.args.toString()))
                    .setAppId(appId)
                    .setUrl(url)
                    .setHasAppId(!TextUtils.isEmpty(appId))
                    .setOriginJsApiName(originJsApiName)
                    .build();
        } catch (Exception e) {
            TaurusLog4.logErrorWithThrowable(TAG, "checkDDJsapiPermission exception", e);
            return false;
        }

        TaurusLog4.logError(TAG, "checkDDJsapiPermission APIName： " + apiName + "  appid: " + appId + "  url:" + jsApiRequest.getUrl());
        if (!ApiAuthServiceImpl.getInstance().hasPermission(apiName, jsApiRequest)) {
            TaurusLog4.logError(TAG, "checkDDJsapiPermission api:" + apiName + "无权限" + jsApiRequest);
            return false;
        }

        return true;
    }
}
