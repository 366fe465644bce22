/*
 * Stand-in for the Ariver SendToWorkerCallback (outside mini-app container SDK): receives the answer of a call
 * sent to the script worker.
 */
package com.alibaba.ariver.engine.api.bridge;

import com.alibaba.fastjson.JSONObject;

public interface SendToWorkerCallback {
    void onCallBack(JSONObject result);
}
