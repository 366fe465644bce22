/*
 * Stand-in for the Ariver engine's BridgeResponse (outside mini-app container SDK): the result of a JS API call
 * as the JSON object sent back to the page ({success:true,...} or {error:code,errorMessage:msg}).
 */
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(null);
    public static final Error UNKNOWN_ERROR = new Error(1, "unknown error");
    public static final Error INVALID_PARAM = new Error(2, "invalid parameter");
    public static final Error FORBIDDEN_ERROR = new Error(4, "forbidden");

    private final JSONObject data;

    public BridgeResponse(JSONObject data) {
        this.data = data;
    }

    public static BridgeResponse newError(int errorCode, String errorMessage) {
        return new Error(errorCode, errorMessage);
    }

    public static BridgeResponse newValue(String key, Object value) {
        JSONObject json = new JSONObject();
        json.put(key, value);
        return new BridgeResponse(json);
    }

    /** The JSON sent to the caller; a success without data is {success:true}. */
    public JSONObject get() {
        JSONObject json = new JSONObject();
        if (data != null) {
            json.putAll(data);
        }
        if (!(this instanceof Error) && !json.containsKey("success")) {
            json.put("success", true);
        }
        return json;
    }

    public static class Error extends BridgeResponse {
        private final int errorCode;
        private final String errorMessage;

        public Error(int errorCode, String errorMessage) {
            super(null);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public JSONObject get() {
            JSONObject json = new JSONObject();
            json.put("error", errorCode);
            json.put("errorMessage", errorMessage);
            return json;
        }
    }
}
