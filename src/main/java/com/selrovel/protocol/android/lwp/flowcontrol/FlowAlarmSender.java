/*
 * Sends the long link's flow-control alarms of this process: each alarm is written to the trace log
 * and committed as a "flow_alarm" statistics point with the alarm's entries as its dimensions.
 */
package com.selrovel.protocol.android.lwp.flowcontrol;

import com.selrovel.protocol.android.log.StatisticsWorker;
import com.selrovel.protocol.android.log.TraceLogger;

import java.util.HashMap;
import java.util.Map;

public final class FlowAlarmSender {

    private static final FlowAlarmSender INSTANCE = new FlowAlarmSender();

    private FlowAlarmSender() {
    }

    public static FlowAlarmSender getInstance() {
        return INSTANCE;
    }

    public void sendFlowAlarm(Map<String, String> alarm) {
        if (alarm == null || alarm.isEmpty()) {
            return;
        }
        TraceLogger.i("[FLOW] alarm %s", alarm);
        Map<String, Double> measures = new HashMap<String, Double>();
        measures.put("count", 1d);
        StatisticsWorker.commit("lwp", "flow_alarm", new HashMap<String, String>(alarm), measures);
    }
}
