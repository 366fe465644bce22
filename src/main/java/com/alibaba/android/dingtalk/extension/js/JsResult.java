/*
 * What a JS API call hands back to the page: the data on success, or an error code and message
 * (with optional data) on failure.
 */
package com.alibaba.android.dingtalk.extension.js;

import org.json.JSONObject;

public class JsResult {

    public final JSONObject data;
    public final int errCode;
    public final String errMsg;

    public JsResult(JSONObject data) {
        this(data, 0, null);
    }

    public JsResult(JSONObject data, int errCode, String errMsg) {
        this.data = data;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
