/*
 * Receives the outcome of a JS API call. success and fail are the short forms the API handlers
 * use: fail takes the error code as text ("2" bad argument, "-1" denied ...) and an optional
 * message.
 */
package com.alibaba.android.dingtalk.extension.js;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsCallback {

    void onResult(boolean success, JsResult result);

    default void success(com.alibaba.fastjson.JSONObject data) {
        JSONObject json = null;
        if (data != null) {
            try {
                json = new JSONObject(com.alibaba.fastjson.JSON.toJSONString(data));
            } catch (JSONException e) {
                onResult(false, new JsResult(null, -1, e.getMessage()));
                return;
            }
        }
        onResult(true, new JsResult(json));
    }

    default void fail(String code) {
        fail(code, null);
    }

    default void fail(String code, String message) {
        int errCode;
        try {
            errCode = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            errCode = -1;
            message = message != null ? message : code;
        }
        onResult(false, new JsResult(null, errCode, message));
    }
}
