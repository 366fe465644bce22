/*
 * One step of a bluetooth JS API Workflow. A step either lets the flow go on (true) or stops it (false); a step that
 * stops it has answered the page with its error.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

public interface WorkflowUnit {
    /**
     * @param workflow the flow this step runs in
     * @param result   the result object shared by every step of the flow
     * @param callback the page's callback
     * @return true to run the next step, false to stop here
     */
    boolean process(Workflow workflow, JSONObject result, BridgeCallback callback);
}
