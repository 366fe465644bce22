/*
 * Stand-in for the Ariver SendToNativeCallback (outside mini-app container SDK): receives the answer of a call
 * made to native code.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToNativeCallback {
    void onCallback(JSONObject result, boolean keepCallback);
}
