/*
 * Shared base for the flow-control strategies: it turns a rejected call into a one-off alarm. A
 * subclass tracks calls in a Record, calls commitAlarm when a limit is hit, and may override
 * fillAlarmInfo to change the alarm fields. reportAlarm then wraps the fields in a TraceAlarm and
 * passes it to the JsApiFlowController singleton, which forwards it to its delegate.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import android.os.SystemClock;

import com.alibaba.lightapp.runtime.flowcontrol.param.JsApiRequest;

import java.util.HashMap;
import java.util.Map;

import taurus.TraceAlarm;

public abstract class BaseStrategy implements IFlowControlStrategy {
    public final static int CODE_SUB_TYPE_FLOW_CONTROL = 2021080633;

    public final static String MODULE_NAME = "JsApi";

    private static String TRACE_MODULES = "JsApiFlowControl";

    /**
     * Does nothing for a null or empty map, so no alarm is built without fields.
     */
    protected void reportAlarm(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return;
        }
        TraceAlarm alarm = new TraceAlarm(MODULE_NAME, CODE_SUB_TYPE_FLOW_CONTROL)
                .addParams(params)
                .setModule(TraceAlarm.Module.of(TRACE_MODULES))
                .setMessage("[FlowControl] JsApi Request too many.");
        JsApiFlowController.getInstance().reportFlowAlarm(alarm);
    }

    /**
     * The hasCommit flag is set before the alarm is built, so each Record yields at most one alarm
     * until reset() clears the flag.
     */
    protected void commitAlarm(JsApiRequest request, Record record) {
        if (record.hasCommit) {
            return;
        }
        record.hasCommit = true;
        Map<String, String> params = new HashMap<>(10);
        fillAlarmInfo(params, request, record);
        reportAlarm(params);
    }

    /**
     * Subclasses call this first and then overwrite "type" with their own label; "time" is
     * wall-clock milliseconds.
     */
    protected void fillAlarmInfo(Map<String, String> params, JsApiRequest request, Record record) {
        params.put("title", "js_api_flow_control_alarm");
        params.put("type", "requestFrequency");
        params.put("appId", request.getAppId());
        params.put("jsApiName", request.getJsApiName());
        params.put("time", String.valueOf(System.currentTimeMillis()));
        params.put("record", record.toString());
    }

    /**
     * Per-window call state. startTime comes from elapsedRealtime, so the window is not moved by
     * changes to the wall clock.
     */
    public static class Record {
        long startTime;

        int counter;

        FlowControlConfig.Config config;

        boolean hasCommit;

        Record(FlowControlConfig.Config config) {
            reset();
            this.config = config;
        }

        /**
         * The counter starts at 1 because the call that opens a window is itself counted.
         */
        void reset() {
            this.startTime = SystemClock.elapsedRealtime();
            this.counter = 1;
            this.hasCommit = false;
        }

        @Override
        public String toString() {
            return "{" + "counter=" + counter + ", limitTime=" + config.frequencyLimitTime + ", frequencyLimitNum=" + config.frequencyLimitNum + ", maxFrequencyLimitTime=" + config.maxFrequencyLimitTime + ", maxFrequencyLimitNum=" + config.maxFrequencyLimitNum + ", hasCommit=" + hasCommit + '}';
        }
    }
}
