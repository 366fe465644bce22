/*
 * Sends the outcome of one JSAPI call back to the page through PluginManager.callbackToJs, always
 * addressed to the callbackId taken from the originating request. Success payloads are converted
 * from fastjson values to org.json and sent either raw or wrapped as
 * {"errorCode":"0","result":...}. Which form is used depends on the request's taurus tag and on
 * two remote app lists read from ConfigService. Errors go out with ERROR status through
 * Plugin.buildErrorResult. Conversion failures never propagate: each send falls back to an empty
 * JSON object, and nothing is sent when pluginManager is null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.taurus.config.ConfigService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class JsApiResponderImpl implements JsApiCallback2 {
    private static final String TAURUS_CALLBACK_LIST_KEY = "taurus_callback_list";
    private static final String DINGTALK_CALLBACK_LIST_KEY = "dingtalk_callback_list";

    /**
     * Maps string error codes to string resource ids for sendErrorCode. Codes not listed here
     * produce an empty message, not an exception.
     */
    private static final Map<String, Integer> ERROR_CODE_MESSAGES = new HashMap<String, Integer>() {
                {
                    put("4", AppResources12.StringResources.js_api_response_illegal_invoke);
                    put("2", AppResources12.StringResources.js_api_response_params_invalid);
                    put("-1", AppResources12.StringResources.js_api_response_user_cancel);
                    put("3", AppResources12.StringResources.js_api_response_unknown_error);
                    put("25", AppResources12.StringResources.js_api_response_network_error);
                    put("6", AppResources12.StringResources.js_api_response_create_conversation_error);
                    put("7", AppResources12.StringResources.js_api_response_no_permission);
                    put("9", AppResources12.StringResources.js_api_response_server_response_error);
                    put("100002", AppResources12.StringResources.js_api_response_app_not_exist);
                }
            };

    private PluginManager pluginManager;
    private String callbackId;
    private static final String TAG = "JsApiCallBackImpl";
    private String appId = "";
    private String url = "";
    /**
     * True unless the request's expand map carries JSAPI_TYPE_KEY equal to JSAPI_TYPE_TAURUS, as
     * written by TaurusJsApiPlugin.needHandle. It selects the default response format.
     */
    private boolean isDingTalkCallback = false;

    /**
     * request.expand must be non-null, because containsKey is called on it directly. appId and url
     * are used only for logging and for matching against the callback lists.
     */
    public JsApiResponderImpl(PluginManager pluginManager, ActionRequest request, String appId, String url) {
        this.pluginManager = pluginManager;
        this.callbackId = request.callbackId;
        this.appId = appId;
        this.url = url;
        if (request.expand.containsKey(TaurusJsApiPlugin.JSAPI_TYPE_KEY)
                && TaurusJsApiPlugin.JSAPI_TYPE_TAURUS.equals(request.expand.get(TaurusJsApiPlugin.JSAPI_TYPE_KEY))) {
            this.isDingTalkCallback = false;
        } else {
            this.isDingTalkCallback = true;
        }
    }

    /**
     * Each request type has a default format, and a remote list flips it. DingTalk-tagged calls
     * are sent raw unless the app is in taurus_callback_list. Taurus-tagged calls are wrapped
     * unless the app is in dingtalk_callback_list. For example, a taurus call from an app listed
     * in dingtalk_callback_list receives the plain object with no errorCode wrapper.
     */
    @Override
    public void sendJsonResult(JSONObject jsonObject) {

        if (this.isDingTalkCallback) {
            TaurusLog4.logError(TAG, "isDingTalkCallBack JSONObject url:" + url + "  appId: " + appId);
            if (isInCallbackList(TAURUS_CALLBACK_LIST_KEY)) {
                TaurusLog4.logError(TAG, "JSONObject REMOTE_TAURUS_CALLBACK_LIST true url:" + url + "  appId: " + appId);
                sendJsonWrapped(jsonObject);
            } else {
                TaurusLog4.logError(TAG, "JSONObject REMOTE_TAURUS_CALLBACK_LIST false url:" + url + "  appId: " + appId);
                sendJsonRaw(jsonObject);
            }
        } else {

            TaurusLog4.logError(TAG, "JSONObject isTaurusCallBack url:" + url + "  appId: " + appId);
            if (isInCallbackList(DINGTALK_CALLBACK_LIST_KEY)) {
                TaurusLog4.logError(TAG, "JSONObject REMOTE_DINGTALK_CALLBACK_LIST true url:" + url + "  appId: " + appId);
                sendJsonRaw(jsonObject);
            } else {
                TaurusLog4.logError(TAG, "JSONObject REMOTE_DINGTALK_CALLBACK_LIST false url:" + url + "  appId: " + appId);
                sendJsonWrapped(jsonObject);
            }
        }

    }

    /**
     * Uses the same routing as sendJsonResult, applied to arbitrary objects that are first
     * serialised with fastjson.
     */
    @Override
    public void sendObjectResult(Object object) {
        if (this.isDingTalkCallback) {
            TaurusLog4.logError(TAG, "Object isDingTalkCallBack url:" + url + "  appId: " + appId);
            if (isInCallbackList(TAURUS_CALLBACK_LIST_KEY)) {
                TaurusLog4.logError(TAG, "Object REMOTE_TAURUS_CALLBACK_LIST true url:" + url + "  appId: " + appId);
                sendObjectWrapped(object);
            } else {
                TaurusLog4.logError(TAG, "Object REMOTE_TAURUS_CALLBACK_LIST false url:" + url + "  appId: " + appId);
                sendObjectRaw(object);
            }
        } else {
            TaurusLog4.logError(TAG, "Object isTaurusCallBack url:" + url + "  appId: " + appId);
            if (isInCallbackList(DINGTALK_CALLBACK_LIST_KEY)) {
                TaurusLog4.logError(TAG, "Object REMOTE_DINGTALK_CALLBACK_LIST true url:" + url + "  appId: " + appId);
                sendObjectRaw(object);
            } else {
                TaurusLog4.logError(TAG, "Object REMOTE_DINGTALK_CALLBACK_LIST false url:" + url + "  appId: " + appId);
                sendObjectWrapped(object);
            }
        }
    }

    /**
     * Reads a JSON array of strings from the app_config group under the given key, defaulting to
     * "[]". Each entry is matched either against the host part of url or against appId exactly.
     * Any failure, such as a missing config service or malformed JSON, is logged and counts as
     * not listed.
     */
    private boolean isInCallbackList(String callbackListKey) {
        try {
            ConfigService configProvider = ServiceLocator2.getService(ConfigService.class);
            if (configProvider != null) {
                String callbackListString = configProvider.getStringForKey("app_config", callbackListKey, "[]");
                if (!TextUtils.isEmpty(callbackListString)) {
                    List<String> callbackList = JSON.parseArray(callbackListString, String.class);

                    // The url is parsed inside the loop. A malformed non-empty url matches no
                    // host, and appId is still compared against each entry.
                    for (String callbackApp : callbackList) {
                        if (!TextUtils.isEmpty(url)) {
                            try {
                                URL finalUrl = new URL(url);
                                if (callbackApp.equals(finalUrl.getHost())) {
                                    return true;
                                }
                            } catch (MalformedURLException e) {
                                TaurusLog4.logError(TAG, "callback list url error!" + e.getMessage());
                            }
                        }

                        if (appId.equals(callbackApp)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            TaurusLog4.logError(TAG, "dingTalk_callback_list error!" + e.getMessage());
        }

        return false;
    }

    /**
     * A null input becomes an empty result object. The fastjson wrapper is printed and reparsed
     * into org.json, because the response is built from org.json objects. If that fails, the
     * response still has OK status but carries an empty object with no errorCode.
     */
    private void sendJsonWrapped(JSONObject jsonObject) {
        ActionResponse response;
        try {
            JSONObject resultWrapper = new JSONObject();
            resultWrapper.put("errorCode", "0");
            resultWrapper.put("result", jsonObject == null ? new JSONObject() : jsonObject);
            org.json.JSONObject json = new org.json.JSONObject(resultWrapper.toString());
            response = new ActionResponse(ActionResponse.Status.OK, json);
        } catch (Exception e) {
            response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
        }
        response.setKeepCallback(false);
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }
    }

    /**
     * Sends the object's own fields with no wrapper. A null or unconvertible object yields an
     * empty object with OK status.
     */
    private void sendJsonRaw(JSONObject jsonObject) {
        ActionResponse response;
        if (jsonObject != null) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonObject.toString());
                response = new ActionResponse(ActionResponse.Status.OK, json);
            } catch (Exception e) {
                response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
            }
        } else {
            response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
        }
        response.setKeepCallback(false);
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }
    }

    /**
     * Lists go under result as a JSON array. Other values are serialised and reparsed as a JSON
     * object; when that fails, the original object is stored under result as-is. For example, the
     * String "ok" serialises to a JSON string, not an object, so result is "ok". Any other failure
     * sends an empty object.
     */
    private void sendObjectWrapped(Object object) {
        ActionResponse response;
        try {
            String json = JSON.toJSONString(object);
            if (object instanceof List) {
                JSONArray arr = new JSONArray(json);
                org.json.JSONObject resultWrapper = new org.json.JSONObject();
                resultWrapper.put("errorCode", "0");
                resultWrapper.put("result", arr);
                response = new ActionResponse(ActionResponse.Status.OK, resultWrapper);
            } else {
                org.json.JSONObject result;
                try {
                    org.json.JSONObject jsonObj = new org.json.JSONObject(json);
                    result = jsonObj;
                } catch (Exception e) {
                    TaurusLog4.logError(TAG, "json error!");
                    result = null;
                }

                org.json.JSONObject resultWrapper = new org.json.JSONObject();
                resultWrapper.put("errorCode", "0");
                resultWrapper.put("result", result != null ? result : object);
                response = new ActionResponse(ActionResponse.Status.OK, resultWrapper);
            }
        } catch (Exception e) {
            response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
        }

        response.setKeepCallback(false);
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }
    }

    /**
     * Lists are sent as a bare JSON array body. Other values must serialise to a JSON object, so
     * null or scalars such as a String fall back to an empty object.
     */
    private void sendObjectRaw(Object object) {
        ActionResponse response;
        if (object != null) {
            try {
                String json = JSON.toJSONString(object);
                if (object instanceof List) {
                    JSONArray arr = new JSONArray(json);
                    response = new ActionResponse(ActionResponse.Status.OK, arr);
                } else {
                    org.json.JSONObject obj = new org.json.JSONObject(json);
                    response = new ActionResponse(ActionResponse.Status.OK, obj);
                }
            } catch (Exception e) {
                response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
            }
        } else {
            response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
        }
        response.setKeepCallback(false);
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }
    }

    /**
     * Looks up the message text through the application context, so code "25" sends the network
     * error string and unlisted codes send an empty message. Unlike the success paths, this does
     * not set the keep-callback flag.
     */
    @Override
    public void sendErrorCode(String errorCode) {
        String errorMessage = "";
        if (ERROR_CODE_MESSAGES.containsKey(errorCode)) {
            errorMessage = AppContext2.getContext().getString(ERROR_CODE_MESSAGES.get(errorCode).intValue());
        }

        ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(errorCode, errorMessage));
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }

    }

    /**
     * Sends the caller's code and message unchanged, with ERROR status.
     */
    @Override
    public void sendError(String errorCode, String errorMessage) {
        ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(errorCode, errorMessage));
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }

    }

    @Override
    public void sendErrorWithData(String errorCode, String errorMessage, JSONObject data) {
        ActionResponse response = new ActionResponse(ActionResponse.Status.ERROR, Plugin.buildErrorResult(errorCode, errorMessage));
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }

    }

    /**
     * Always sends the raw form, regardless of the request tag or the callback lists. Null or
     * unconvertible input becomes an empty object.
     */
    @Override
    public void sendJsonDirect(JSONObject jsonObject) {
        ActionResponse response;
        if (jsonObject != null) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(jsonObject.toString());
                response = new ActionResponse(ActionResponse.Status.OK, json);
            } catch (Exception e) {
                response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
            }
        } else {
            response = new ActionResponse(ActionResponse.Status.OK, new org.json.JSONObject());
        }
        response.setKeepCallback(false);
        if (this.pluginManager != null) {
            this.pluginManager.callbackToJs(response, this.callbackId);
        }
    }
}
