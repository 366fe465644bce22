/*
 * Stand-in for the Ariver SendToRenderCallback (outside mini-app container SDK): receives the answer of an event
 * sent to a render.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public interface SendToRenderCallback {
    void onCallBack(JSONObject result);
}
