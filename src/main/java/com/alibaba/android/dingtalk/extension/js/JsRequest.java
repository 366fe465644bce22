/*
 * A call from a web page into an extension's JS API or subject: the calling context (usually the
 * page's activity) and the JSON arguments. The arguments carry the routing keys: "api" names the
 * API, "bundle_id" the bundle that offers it, "subject_id" the subject to (un)subscribe to. A key
 * the call did not carry reads as "", as the bridge's callers check these with TextUtils.isEmpty
 * and hand them on to the monitor, whose parameters take no null.
 */
package com.alibaba.android.dingtalk.extension.js;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class JsRequest {

    private static final String KEY_API = "api";
    private static final String KEY_BUNDLE_ID = "bundle_id";
    private static final String KEY_SUBJECT_ID = "subject_id";

    public Context context;
    public JSONObject params;

    public JsRequest(Context context, JSONObject params) {
        this.context = context;
        this.params = params;
    }

    public String getApi() {
        return params != null ? params.optString(KEY_API) : "";
    }

    public String getBundleId() {
        return params != null ? params.optString(KEY_BUNDLE_ID) : "";
    }

    /** Routes the request to a bundle, for calls that named none. */
    public void setBundleId(String bundleId) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put(KEY_BUNDLE_ID, bundleId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSubjectId() {
        return params != null ? params.optString(KEY_SUBJECT_ID) : "";
    }

    /** The arguments as a fastjson object; empty when the call carried none. */
    public com.alibaba.fastjson.JSONObject getParams() {
        if (params == null) {
            return new com.alibaba.fastjson.JSONObject();
        }
        return JSON.parseObject(params.toString());
    }

    /** The calling activity, or null when the call came from another context. */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }
}
