/*
 * The answer channel a JS module gets with each request: notifySuccess / notifyFailed turn the
 * module's answer into a JsResult for the caller's JsCallback.
 */
package com.alibaba.android.dingtalk.extension.js;

import org.json.JSONObject;

public class JsResponse {

    private final JsCallback callback;

    public JsResponse(JsCallback callback) {
        this.callback = callback;
    }

    public void notifySuccess(JSONObject data) {
        if (callback != null) {
            callback.onResult(true, new JsResult(data));
        }
    }

    public void notifyFailed(JSONObject data) {
        if (callback != null) {
            callback.onResult(false, new JsResult(data, data != null ? data.optInt("errCode", -1) : -1,
                    data != null ? data.optString("errMsg", null) : null));
        }
    }

    public void notifyFailed(int errCode, String errMsg) {
        if (callback != null) {
            callback.onResult(false, new JsResult(null, errCode, errMsg));
        }
    }
}
