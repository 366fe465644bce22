/*
 * A Workflow check written in place: when onIntercept answers true the flow stops, onError answers the page with
 * this check's own error, and the flow's error listener is told.
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

public abstract class InterceptWorkflowUnit implements WorkflowUnit {

    /** @return true to stop the flow here */
    public abstract boolean onIntercept();

    /** Answers the page with the error of this check. */
    public abstract void onError(BridgeCallback callback);

    @Override
    public boolean process(Workflow workflow, JSONObject result, BridgeCallback callback) {
        if (!onIntercept()) {
            return true;
        }
        onError(callback);
        workflow.notifyError(null);
        return false;
    }
}
