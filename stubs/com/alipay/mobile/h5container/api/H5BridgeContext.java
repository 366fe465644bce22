/*
 * Stand-in for the mPaaS Nebula H5BridgeContext (outside web container SDK): the answer channel of one JS API
 * call; answers all go to sendBack(data, complete), errors as {error:code, errorMessage:msg}.
 */
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public abstract class H5BridgeContext {
    public abstract boolean sendBack(JSONObject data, boolean complete);

    public boolean sendBridgeResult(JSONObject data) {
        return sendBack(data, true);
    }

    public boolean sendBridgeResult(String key, Object value) {
        JSONObject data = new JSONObject();
        data.put(key, value);
        return sendBack(data, true);
    }

    public boolean sendError(int code, String message) {
        JSONObject data = new JSONObject();
        data.put("error", code);
        data.put("errorMessage", message);
        return sendBack(data, true);
    }

    /** The error of an event, sent as its ordinal code and name. */
    public boolean sendError(H5Event event, H5Event.Error error) {
        return sendError(error == null ? 0 : error.ordinal(), error == null ? "" : error.name());
    }

    public void sendToWeb(String action, JSONObject param, H5CallBack callBack) {
    }
}
