/*
 * Runs a bluetooth JS API as a chain of steps: Workflow.create(callback).addUnit(check)...addUnit(work).onTrigger().
 * The steps run in the order added and share one result object; the first step that stops the flow ends it, and an
 * optional OnErrorListener hears of every stop (e.g. to release a queue of pending operations).
 */
package com.alibaba.lightapp.runtime.ariver.extensions.bluetooth.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.ArrayList;
import java.util.List;

public class Workflow {

    /** Told when a step stops the flow; errorObj is the error sent to the page (null when the step answered itself). */
    public interface OnErrorListener {
        void onError(JSONObject errorObj, BridgeCallback bridgeCallback);
    }

    private final BridgeCallback mCallback;
    private final List<WorkflowUnit> mUnits = new ArrayList<>();
    private OnErrorListener mOnErrorListener;

    private Workflow(BridgeCallback callback) {
        mCallback = callback;
    }

    public static Workflow create(BridgeCallback callback) {
        return new Workflow(callback);
    }

    public Workflow addUnit(WorkflowUnit unit) {
        if (unit != null) {
            mUnits.add(unit);
        }
        return this;
    }

    /** Traces the API call (app, params) that this flow runs. */
    public Workflow analyse(String appId, JSONObject request, String api) {
        RuntimeTrace.trace("Bluetooth#Workflow", api + " appId=" + appId + ", params=" + request);
        return this;
    }

    public Workflow setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
        return this;
    }

    /** Runs the steps in order until one stops the flow or all have run. */
    public void onTrigger() {
        JSONObject result = new JSONObject();
        for (WorkflowUnit unit : mUnits) {
            if (!unit.process(this, result, mCallback)) {
                return;
            }
        }
    }

    /** Tells the error listener that a step stopped the flow (errorObj: the error sent to the page, or null). */
    public void notifyError(JSONObject errorObj) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(errorObj, mCallback);
        }
    }
}
