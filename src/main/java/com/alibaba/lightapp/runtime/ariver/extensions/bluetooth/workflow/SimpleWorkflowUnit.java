/*
 * A Workflow step that does the API's own work once every check before it has passed: onProcess fills the shared
 * result and answers the page (at once or later, from its own callbacks).
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

public abstract class SimpleWorkflowUnit implements WorkflowUnit {

    public abstract void onProcess(JSONObject result, BridgeCallback callback);

    @Override
    public boolean process(Workflow workflow, JSONObject result, BridgeCallback callback) {
        onProcess(result, callback);
        return onNext();
    }

    /** Whether the flow goes on after this step; a step that answered the page returns false. */
    public boolean onNext() {
        return true;
    }
}
