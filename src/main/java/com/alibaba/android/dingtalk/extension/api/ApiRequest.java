/*
 * A call of an extension/open API: the API's name, the bundle that calls it and its parameters
 * (as a string map, or as JSON data when built with the Builder by the JS/Flutter bridges,
 * together with where the call comes from and whether it runs asynchronously).
 */
package com.alibaba.android.dingtalk.extension.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class ApiRequest {

    public String api;
    public String bundleId;
    public Map<String, String> params;
    /** The page that makes the call, when it comes from one (the JS bridge sets it). */
    public Activity activity;

    private JSONObject data;
    private String context;
    private String sourceId;
    private String sourceName;
    private String tag;
    private boolean async;

    public ApiRequest() {
    }

    /** The parameters as JSON; empty when the request was built from the string map alone. */
    public JSONObject getData() {
        if (data == null) {
            data = new JSONObject();
            if (params != null) {
                data.putAll(params);
            }
        }
        return data;
    }

    /** Where the call comes from (the bridge's source id). */
    public String getSourceId() {
        return sourceId;
    }

    public static class Builder {
        private final ApiRequest request = new ApiRequest();

        public Builder setContext(String context) {
            request.context = context;
            return this;
        }

        public Builder setParams(JSONObject params) {
            request.data = params;
            return this;
        }

        public Builder setSourceId(String sourceId) {
            request.sourceId = sourceId;
            return this;
        }

        public Builder setSourceName(String sourceName) {
            request.sourceName = sourceName;
            return this;
        }

        public Builder setTag(String tag) {
            request.tag = tag;
            return this;
        }

        public Builder setAsync(boolean async) {
            request.async = async;
            return this;
        }

        public ApiRequest build() {
            return request;
        }
    }
}
