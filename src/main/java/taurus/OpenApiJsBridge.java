/*
 * Handles the single openApiInvoker JS call. It reads the target apiName from the request data and
 * looks it up first among the modules registered with OpenApiManager, then among registered JS
 * handlers. It resolves the calling bundle from the page URL and asks the ApiAuthChecker for that
 * API's authorization. The nested JsApiCallback receives the answer. Only when it finds an entry
 * for the name with a true validateResult does it forward the call to the module or handler,
 * unwrapping the nested params. Otherwise it sends an error code back to the JS side.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.extension.api.ApiCallback;
import com.alibaba.android.dingtalk.extension.api.ApiRequest;
import com.alibaba.android.dingtalk.extension.api.ApiResponse;
import com.alibaba.android.dingtalk.extension.api.OpenApiModule;
import com.alibaba.android.rimet.extension.openapi.auth.model.ApiAuthInfo;
import com.alibaba.android.taurus.extension.open.js.JsApiRequest;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理openApiInvoker调用，校验授权后交给对应的OpenApi或JsBridge执行
 *
 */
@RegisterPlugin("taurus_open_api_js_bridge")
public class OpenApiJsBridge extends OpenApiBridge implements JsApiHandler {

    /**
     * This is the only API name this handler exposes to the web container.
     */
    private static final String               OPEN_API_INVOKER_NAME = "openApiInvoker";

    /**
     * Authorization answers are delivered to the JsApiCallback that process passes to
     * queryAuthInfo.
     */
    private final ApiAuthProvider apiInvoker            = new ApiAuthChecker();

    @Override
    public void attach(final OpenApiManager openApiManager) {

        // The base attach runs first. Registration with the web container then happens at once if
        // the container service exists; otherwise it waits for a ThreadModeProvider message.
        super.attach(openApiManager);
        TaurusWebContainer tc = ServiceLocator2.getService(TaurusWebContainer.class);
        if (tc != null) {
            tc.registerService(OpenApiJsBridge.this);
        } else {
            // 收到ThreadModeProvider消息后再注册
            ServiceLocator2.subscribe(ThreadModeProvider.class, new MessageListener2() {

                @Override
                public void onMessage(Message2 message) {
                    handle((ThreadModeProvider) message);
                }

                public void handle(final ThreadModeProvider msg) {

                    // The container is looked up when the message arrives, not when the
                    // subscription is made.
                    ServiceLocator2.getService(TaurusWebContainer.class)
                                               .registerService(OpenApiJsBridge.this);
                }
            });
        }
    }

    @Override
    public List<String> getApiNameList() {
        List<String> apiNames = new ArrayList<String>();
        apiNames.add(OPEN_API_INVOKER_NAME);
        return apiNames;
    }

    public List<String> getEventNames() {
        return Collections.emptyList();
    }

    @Override
    public boolean process(String s, ApiRequest2 apiRequest, JsApiCallback2 jsApiCallback) {
        // Returning false tells the bridge that this handler did not take the call.
        if (!isEnabled()) {
            return false;
        }

        final String requestUri = apiRequest.getUrl();
        // A missing or empty URL is answered with an error but still returns true, because the
        // call has been consumed.
        final Uri uri = !TextUtils.isEmpty(requestUri) ? Uri.parse(requestUri) : null;
        if (uri == null) {
            jsApiCallback.error("uri is empty!");
            return true;
        }

        // 检查JsBridge接口的名称是否在提供的OpenApi中
        final String apiName = apiRequest.getData().getString("apiName");
        // Modules are scanned in registration order, and the scan stops at the first module that
        // supports the name, so a module match takes precedence over a JS handler of the same
        // name.
        OpenApiModule openApi = null;
        List<OpenApiModule> ops = OpenApiManager.getInstance().getOpenApis();
        for (OpenApiModule op : ops) {
            List<OpenApiModule.OpenApi> supportApis = op.getSupportApis();
            for (OpenApiModule.OpenApi supportApi : supportApis) {
                if (supportApi.getName().equals(apiName)) {
                    openApi = op;
                    break;
                }
            }
            if (openApi != null) {
                // 找到合适的openapi了
                break;
            }
        }

        // 如果不是注册的OpenApi，就看看是不是注册的JsBridge
        JsApiHandler jsBridge = null;
        if (openApi == null) {
            // The handler registry is consulted only when no module claims the name.
            jsBridge = ApiRegistry.findService(apiName);
        }

        final PluginKeyManager pluginKeyManager = PluginKeyManager.getInstance();
        // The bundle id comes from an appName_ path prefix or, failing that, from the host
        // mapping; it is an empty string when neither matches.
        final String bundleId = pluginKeyManager.resolvePluginId(uri);


        // Exactly one of openApi and jsBridge is non-null in this branch, and the callback keeps
        // both.
        if (openApi != null || jsBridge != null) {

            // 查询授权
            apiInvoker.queryAuthInfo(bundleId, Collections.singletonList(apiName), new JsApiCallback(bundleId, apiName, apiRequest, openApi, jsBridge, jsApiCallback));
            // True means the request is handled; the reply is sent later through the callback.
            return true;
        }

        // 走到了这里，说明这个OpenApi或JsBridge不存在
        return false;
    }

    @Override
    public boolean isEnabled() {
        // Always enabled in this class; process checks this before doing any work.
        return true;
    }

    public Map<String, String> getExtraHeaders() {
        return null;
    }

    /**
     * Bridges the authorization answer to the real call. Request, module and handler are held
     * weakly: if the request has been collected when the answer arrives, the call is dropped
     * without a reply. The responder is held strongly, so errors can still be reported.
     */
    static class JsApiCallback implements ApiCallback {

        private final String                     bundleId;
        private final String                     apiName;
        private final WeakReference<ApiRequest2>  requestRef;
        private final WeakReference<OpenApiModule> moduleRef;
        private final WeakReference<JsApiHandler> handlerRef;
        private final JsApiCallback2              responder;

        public JsApiCallback(String bundleId, String apiName, ApiRequest2 request,
                             OpenApiModule module, JsApiHandler handler, JsApiCallback2 responder) {

            this.bundleId = bundleId;
            this.apiName = apiName;
            this.requestRef = new WeakReference<ApiRequest2>(request);
            this.moduleRef = new WeakReference<OpenApiModule>(module);
            this.handlerRef = new WeakReference<JsApiHandler>(handler);
            this.responder = responder;
        }

        @Override
        public void onSuccess(Object o) {

            // Treats the authorization result as a list of ApiAuthInfo; the cast is unchecked.
            handleAuthResult((List<ApiAuthInfo>) o);
        }

        public void handleAuthResult(List<ApiAuthInfo> authInfos) {

            final OpenApiModule module = moduleRef.get();
            final ApiRequest2 request = requestRef.get();
            final JsApiHandler handler = handlerRef.get();
            if (request == null) {
                return;
            }

            ApiAuthInfo authInfo = null;
            // The first entry whose name equals the requested API is used.
            for (ApiAuthInfo info : authInfos) {
                if (apiName.equals(info.name)) {
                    authInfo = info;
                    break;
                }
            }

            // Error code 3 means no entry for the API came back; code 7, in the next branch, means
            // the entry denies access.
            if (authInfo == null) {
                responder.error("3", "auth info is invalid!");
            } else if (!authInfo.validateResult) {
                responder.error("7", "has no permission for api "
                        + apiName);
            } else if (module != null) {
                invokeModule(module, bundleId, request);
            } else if (handler != null) {
                invokeHandler(handler, bundleId, request, responder);
            }
        }

        @Override
        public void onException(String errorCode, String error) {

            responder.error(errorCode, error);
        }

        private void invokeModule(OpenApiModule openApi, String bundleId, ApiRequest2 request) {

            // Reads apiName again from the same request data key that process used for the lookup.
            final String apiName = request.getData().getString("apiName");
            final JSONObject paramsJson = request.getData().getJSONObject("params");
            ApiRequest apiRequest = new JsApiRequest();
            final Map<String, String> params = new HashMap<String, String>();

            // Flattens params into strings. Nested arrays and objects become JSON text, other
            // values use String.valueOf, and null stays null. For example, id 5 becomes the text 5
            // and tags ["a"] become the text ["a"].
            if (paramsJson != null && paramsJson.entrySet() != null && !paramsJson.entrySet().isEmpty()) {
                for (Map.Entry<String, Object> entry : paramsJson.entrySet()) {
                    Object val = entry.getValue();
                    if (val instanceof JSONArray) {
                        params.put(entry.getKey(), ((JSONArray) val).toJSONString());
                    } else if (val instanceof JSONObject) {
                        params.put(entry.getKey(), ((JSONObject) val).toJSONString());
                    } else {
                        params.put(entry.getKey(), val == null ? null : String.valueOf(val));
                    }
                }
            }
            // The module request also carries the activity from the original JS request.
            apiRequest.api = apiName;
            apiRequest.params = params;
            apiRequest.activity = request.getActivity();

            openApi.process(bundleId, apiRequest, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleResponse((ApiResponse) response);
                }

                public void handleResponse(final ApiResponse response) {

                    // Only the result field of the module's ApiResponse is sent back to the JS
                    // side.
                    responder.success(response.result);
                }

                @Override
                public void onException(String errorCode, String message) {
                    responder.error(errorCode, message);
                }
            });
        }

        private void invokeHandler(JsApiHandler handler, String bundleId, ApiRequest2 request, JsApiCallback2 callback) {

            final String apiName = request.getData().getString("apiName");
            final JSONObject params = request.getData().getJSONObject("params");
            // The proxy request copies the context, page, callback id, URL and session, but its
            // data is the inner params object, so the handler sees its own arguments instead of
            // the invoker envelope.
            final ApiRequest2 proxyRequest = new ApiRequest2.Builder().setContext(request.getContext()).setPage(request.getPage()).setCallbackId(request.getCallbackId()).setData(params).setUrl(request.getUrl()).setSession(request.getSession()).build();

            // The handler replies directly through the original JS callback.
            handler.process(apiName, proxyRequest ,callback);
        }
    }

}
