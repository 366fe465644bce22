/*
 * Turns native action results and events into JavaScript that calls AlipayJSBridge._invokeJS in
 * the page. doCallbackToJs maps a response status to a "callback" message, and dispatchEvent sends
 * a "call" message under a generated client id. Both paths go through buildJsStatement, which
 * turns the payload into a fastjson object and wraps it in a guarded javascript: statement.
 * executeJs then posts that statement to the NuvaWebView context. Page lifecycle events and
 * listener registration are handed to an APWebLifeCycleManager that each instance owns.
 */
package com.alibaba.lightapp.runtime;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APBridgePluginManager extends PluginManager {
    private static final String TAG = APBridgePluginManager.class.getName();

    private APWebLifeCycleManager apWebLifeCycleManager = new APWebLifeCycleManager();

    public APBridgePluginManager(NuvaWebView pluginManagerContext) {
        super(pluginManagerContext);
    }

    @Override
    public void doCallbackToJs(ActionResponse response, String clientId) {
        // Only OK passes the caller's keepCallback through; ERROR and NO_RESULT always send false.
        // Any other status sends nothing to the page.
        ActionResponse.Status status = response.getStatus();
        Object message = response.getMessage();
        boolean keepCallback = response.getKeepCallback();
        if (ActionResponse.Status.OK == status) {
            callbackSucc(clientId, message, keepCallback);
        } else if (ActionResponse.Status.ERROR == status) {
            callbackFail(clientId, message);
        } else if (ActionResponse.Status.NO_RESULT == status) {
            callbackNoResult(clientId, message);
        }
    }

    private void callbackNoResult(String clientId, Object result) {
        _callback("0", clientId, result, false);
    }


    private void callbackFail(String clientId, Object result) {
        _callback("2", clientId, result, false);

    }


    private void callbackSucc(String clientId, Object result, boolean keepCallback) {
        _callback("0", clientId, result, keepCallback);
    }

    private void _callback(String errorCode, String clientId, Object result, boolean keepCallback) {
        executeJs(buildJsStatement(clientId, null, result, "callback", keepCallback, errorCode));
    }

    @Override
    public void dispatchEvent(String eventName, JSONObject params) {
        // The event name travels in "func" and has no caller-supplied id, so the page sees a fresh
        // native id on every dispatch.
        executeJs(buildJsStatement(getApClientId(), eventName, params, "call", false, "0"));
    }

    private String getApClientId() {
        // Ids are only as distinct as the millisecond clock, so two events sent within the same
        // millisecond share an id.
        return "native_" + System.currentTimeMillis();
    }


    /**
     * The payload becomes a fastjson value first. A null, empty or literally quoted-empty string
     * becomes {"errorCode":errorCode,"result":{}}. Any other string s becomes
     * {"errorCode":errorCode,"result":s}; errorCode is "0" except for a failure, which sends "2".
     * org.json objects and arrays are converted, and any other type is stored unchanged.
     */
    private String buildJsStatement(String clientId, String func, Object param, String msgType, boolean keepCallback, String errorCode) {
        com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
        Object result = param;
        if (param == null) {
            result = new com.alibaba.fastjson.JSONObject();
            ((com.alibaba.fastjson.JSONObject) result).put("errorCode", errorCode);
            ((com.alibaba.fastjson.JSONObject) result).put("result", new com.alibaba.fastjson.JSONObject());
        } else if (param instanceof String) {
            String params = (String) param;
            if (TextUtils.isEmpty(params) || "\"\"".equals(params)) {
                result = new com.alibaba.fastjson.JSONObject();
                ((com.alibaba.fastjson.JSONObject) result).put("errorCode", errorCode);
                ((com.alibaba.fastjson.JSONObject) result).put("result", new com.alibaba.fastjson.JSONObject());
            } else {
                result = new com.alibaba.fastjson.JSONObject();
                ((com.alibaba.fastjson.JSONObject) result).put("errorCode", errorCode);
                ((com.alibaba.fastjson.JSONObject) result).put("result", param);
            }
        } else if (param instanceof JSONObject) {
            // Unlike strings, org.json objects are passed as they are, without the
            // errorCode/result wrapper.
            result = convertToFastJsonObj((JSONObject) param);
        } else if (param instanceof JSONArray) {
            result = convertToFastJsonArray((JSONArray) param);
        }
        try {
            paramJson.put("clientId", clientId);
            paramJson.put("func", func);
            paramJson.put("param", result);
            paramJson.put("msgType", msgType);
            paramJson.put("keepCallback", keepCallback);
        } catch (Throwable throwable) {

        }
        // The envelope is serialized twice, so _invokeJS receives one JSON string literal rather
        // than an object; for example {"a":1} is sent as "{\"a\":1}", with inner quotes escaped
        // for the script.
        String sendMsg = "AlipayJSBridge._invokeJS(" + (JSON.toJSONString(paramJson.toJSONString())) + ")";
        StringBuilder sb = new StringBuilder();
        // The typeof guard makes the statement a no-op when the bridge object is not yet defined
        // in the page, instead of throwing a script error.
        sb.append("javascript:(function(){if(typeof AlipayJSBridge === 'object'){")
                .append(sendMsg)
                .append("}})();");
        return sb.toString();
    }

    /**
     * Each element is converted by type: objects and arrays are converted, JSON null becomes null
     * and other values are kept, so [1,{"a":2}] stays [1,{"a":2}].
     */
    private com.alibaba.fastjson.JSONArray convertToFastJsonArray(JSONArray param) {
        com.alibaba.fastjson.JSONArray paramJsonArray = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < param.length(); i++) {
            try {
                Object item = param.get(i);
                if (item instanceof JSONObject) {
                    paramJsonArray.add(convertToFastJsonObj((JSONObject) item));
                } else if (item instanceof JSONArray) {
                    paramJsonArray.add(convertToFastJsonArray((JSONArray) item));
                } else if (item == JSONObject.NULL) {
                    paramJsonArray.add(null);
                } else {
                    paramJsonArray.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return paramJsonArray;
    }

    private com.alibaba.fastjson.JSONObject convertToFastJsonObj(JSONObject param) {

        // Converts by re-parsing the object's JSON text, so the result is a separate fastjson
        // tree.
        return com.alibaba.fastjson.JSONObject.parseObject(param.toString());
    }


    private void executeJs(String jsStatment) {
        // Only a NuvaWebView context can run script; otherwise the statement is traced and
        // dropped, and the caller gets no signal.
        if (mPluginManagerContext != null && mPluginManagerContext instanceof NuvaWebView) {
            ((NuvaWebView) mPluginManagerContext).postJs(jsStatment);
        } else {
            RuntimeTrace.trace("JsApi", null, TAG,
                    new Object[]{"executeJs mPluginManagerContext cast fail, js:", jsStatment});
        }

    }

    @Override
    public boolean handleWebLifeCycle(String event, APJsApiContext apJsApiContext) {
        // The return value is whatever the lifecycle manager returns for this state.
        return apWebLifeCycleManager.handleWebLifeCycle(event,apJsApiContext);
    }

    public void addWebLifeCycleListener(IWebLifeCycleService.WebLifeCycleListener WebLifeCycleListener){
        apWebLifeCycleManager.addWebLifeCycleListener(WebLifeCycleListener);
    }

    public void removeWebLifeCycleListener(IWebLifeCycleService.WebLifeCycleListener WebLifeCycleListener){
        apWebLifeCycleManager.removeWebLifeCycleListener(WebLifeCycleListener);
    }
}
