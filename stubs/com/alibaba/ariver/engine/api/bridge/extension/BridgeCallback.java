/*
 * Stand-in for the Ariver engine's BridgeCallback (outside mini-app container SDK, no registry serves it):
 * the answer channel of one JS API call.
 */
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    void sendJSONResponse(JSONObject data, boolean keepCallback);

    void sendBridgeResponse(BridgeResponse response);
}
