/*
 * Answers "channel_api_birdge" calls by forwarding a plugin and action request to the API executor
 * of the page container named in the call. The executor validates pageId, plugin and action in
 * that order, finds the container in ContainerRegistry, asks it for an ApiExecutor, then builds a
 * FlutterAPIRequest and replies from the executor's callback. Every failure is sent as a success
 * whose JSON body carries errorCode 3 and a message, so the Dart side reads errors from the
 * payload rather than from a channel error.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.dingtalk.flutterimpl.multiengine.container.FlutterMultiEngineFragment;
import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIRequest;
import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIResponse;
import com.alibaba.doraemon.Doraemon;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;

import org.json.JSONObject;

/**
 * Plugin API调用
 */
public class PluginApiCallHandler extends MethodCallHandler {

    /************************************************ 常量区 ***********************************************************/
    private static final String             TAG           = "ApiMethodCallHandler";
    /**
     * pageId, plugin, action and args are read from the call arguments; the remaining keys shape
     * the JSON sent back.
     */
    private static final String             PAGE_ID_KEY   = "pageId";
    private static final String             PLUGIN_KEY    = "plugin";
    private static final String             ACTION_KEY    = "action";
    private static final String             ARGS_KEY      = "args";
    private static final String             RESULT_KEY    = "result";
    private static final String             KEEP_KEY      = "keep";
    private static final String             ERROR_CODE_KEY      = "errorCode";
    private static final String             ERROR_MESSAGE_KEY      = "errorMessage";

    @Override
    public MethodCallExecutor getExecutor() {
        // A new executor is built on every getExecutor call and keeps no state between calls.
        return new MethodCallExecutor() {
            @Override
            public void execute(final MethodCall methodCall, final MethodChannel.Result result) {
                // The checks stop at the first failure, each reported with its own framework code
                // (100, 101, 102) before replying.
                final String pageId = (String) parseArgument(methodCall, PAGE_ID_KEY);
                if (TextUtils.isEmpty(pageId)) {
                    FlutterStatistics.commitApiException("framework", "100");
                    sendSuccess(result, buildErrorResponse(3, "invalid pageId"));
                    return;
                }

                final String plugin = (String) parseArgument(methodCall, PLUGIN_KEY);
                if (TextUtils.isEmpty(plugin)) {
                    FlutterStatistics.commitApiException("framework", "101");
                    sendSuccess(result, buildErrorResponse(3, "invalid plugin"));
                    return;
                }

                final String action = (String) parseArgument(methodCall, ACTION_KEY);
                if (TextUtils.isEmpty(action)) {
                    FlutterStatistics.commitApiException("framework", "102");
                    sendSuccess(result, buildErrorResponse(3, "invalid action"));
                    return;
                }

                // The pageId must match a registered container; a page that is no longer
                // registered gets the "no container" reply with boost code 201.
                final PageContainer container = ContainerRegistry.getInstance().findContainer(pageId);
                if (container == null) {
                    FlutterStatistics.commitApiException("boost", "201");
                    sendSuccess(result, buildErrorResponse(3, "Invalid flutter environment: no container"));
                    return;
                }

                ApiExecutor apiExecutor = resolvePluginExecutor(container);
                if (apiExecutor == null) {
                    // Outside release running mode a container without an executor throws, so the
                    // setup error surfaces during development; in release it is reported and
                    // answered with error 3.
                    if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                        throw new RuntimeException("execute flutter app err: activity needs to implements IPluginExecutorGetter!");
                    }
                    FlutterStatistics.commitApiException("code", "300");
                    sendSuccess(result, buildErrorResponse(3, "Invalid flutter environment: no container page"));
                    return;
                }

                // args is cast to an org.json JSONObject; when it is absent, argJson becomes an
                // empty string rather than "{}".
                JSONObject argJson = (JSONObject) parseArgument(methodCall, ARGS_KEY);
                FlutterAPIRequest request = new FlutterAPIRequest();
                request.serviceName = plugin;
                request.actionName = action;
                request.argJson = argJson == null ? "" : argJson.toString();
                request.async = false;

                // The reply is sent only from this callback, so the call stays pending until the
                // executor responds; statistics are recorded only for a non-null response.
                apiExecutor.execute3(request, new ResponseCallback2() {
                    @Override
                    public void onResponse(FlutterAPIResponse response) {
                        sendSuccess(result, buildResponseJson(response));
                        if (response != null) {
                            FlutterStatistics2.commitApiResponse(container.getPageName(), plugin, action, response.errorCode);
                        }
                    }
                });
            }
        };
    }

    private ApiExecutor resolvePluginExecutor(PageContainer container) {
        // A container qualifies only if it is one of the three container types and also implements
        // ApiExecutorProvider; any other combination returns null.
        boolean isFragmentContainer = (container instanceof FlutterBoostFragment) && (container instanceof ApiExecutorProvider);
        boolean isActivityContainer = (container instanceof FlutterBoostActivity) && (container instanceof ApiExecutorProvider);
        boolean isMultiEngineFragmentContainer = (container instanceof FlutterMultiEngineFragment) && (container instanceof ApiExecutorProvider);
        boolean isValidContainer = isFragmentContainer || isActivityContainer || isMultiEngineFragmentContainer;
        if (isValidContainer) {
            return ((ApiExecutorProvider) container).getExecutor();
        }

        return null;
    }

    /**
     * A null response yields an empty JSON object; a failed put is logged and the partly filled
     * object is still returned.
     */
    private JSONObject buildResponseJson(FlutterAPIResponse apiResponse) {
        JSONObject json = new JSONObject();
        if (apiResponse != null) {
            try {
                json.put(RESULT_KEY, apiResponse.result);
                json.put(KEEP_KEY, apiResponse.keepCallback);
                json.put(ERROR_CODE_KEY, apiResponse.errorCode);
                json.put(ERROR_MESSAGE_KEY, apiResponse.errorMessage);
            } catch (Exception e) {
                FlutterLogWriter.logPlain(TAG, "buildAPIResponse err=", e.getMessage());
            }
        }
        return json;
    }

    /**
     * The code and message appear both at top level and inside result, with keep false; for
     * example, buildErrorResponse(3, "invalid plugin") gives
     * {"result":{"errorCode":3,"errorMessage":"invalid
     * plugin"},"keep":false,"errorCode":3,"errorMessage":"invalid plugin"}.
     */
    private JSONObject buildErrorResponse(int errorCode, String errorMessage) {
        JSONObject json = new JSONObject();
        try {
            JSONObject errorResult = new JSONObject();
            errorResult.put(ERROR_CODE_KEY, errorCode);
            errorResult.put(ERROR_MESSAGE_KEY, errorMessage);
            json.put(RESULT_KEY, errorResult);
            json.put(KEEP_KEY, false);
            json.put(ERROR_CODE_KEY, errorCode);
            json.put(ERROR_MESSAGE_KEY, errorMessage);
        } catch (Exception e) {
            FlutterLogWriter.logPlain(TAG, "buildAPIErrorResponse err=", e.getMessage());
        }
        return json;
    }

    @Override
    public String getMethodName() {
        return "channel_api_birdge";
    }
}
