/*
 * Counters of one alarm event (event name + type) collected between two reports: how often it
 * succeeded and failed, the success runtime (negative when not measured), the event's own
 * arguments and its optional sub type.
 */
package com.alibaba.taurus.android.trace.model.alarm;

import java.util.Map;

public class AlarmModel {
    public int successCount;
    public int failCount;
    public long successRuntime = -1;
    public Map<String, String> args;
    public boolean hasSubType;
    public String eventSubType;
}
