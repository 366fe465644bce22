/*
 * The plugin manager of a Weex page: answers go back to the page's JS callback through the Weex
 * bridge (the keep flag, the status ordinal and the message, as the jspi bridges send them), and
 * runtime events are fired as global events of the instance.
 */
package com.alibaba.lightapp.runtime;

import com.alibaba.lightapp.runtime.weex.util.CommonUtil;
import com.taobao.weex.bridge.WXBridgeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WeexPluginManager extends PluginManager {

    private final RuntimeWXSDKInstance mInstance;

    public WeexPluginManager(RuntimeWXSDKInstance instance) {
        super(instance);
        mInstance = instance;
    }

    @Override
    public void doCallbackToJs(ActionResponse response, String callbackId) {
        if (response == null || callbackId == null || mInstance == null) {
            return;
        }
        WXBridgeManager.getInstance().callback(mInstance.getInstanceId(), callbackId,
                toJspiResult(response), response.getKeepCallback());
    }

    @Override
    public void dispatchEvent(String event, JSONObject params) {
        if (mInstance != null) {
            mInstance.fireGlobalEventCallback(event, CommonUtil.jsonToMap(params));
        }
    }

    /**
     * {"__keep__": keepCallback, "__status__": status ordinal, "__message__": message or {}} as
     * JSON text.
     */
    static String toJspiResult(ActionResponse response) {
        JSONObject result = new JSONObject();
        try {
            result.put("__keep__", response.getKeepCallback());
            result.put("__status__", response.getStatus() != null ? response.getStatus().ordinal()
                    : ActionResponse.Status.ERROR.ordinal());
            Object message = response.getMessage();
            result.put("__message__", message != null ? message : new JSONObject());
        } catch (JSONException e) {
            return "{}";
        }
        return result.toString();
    }
}
