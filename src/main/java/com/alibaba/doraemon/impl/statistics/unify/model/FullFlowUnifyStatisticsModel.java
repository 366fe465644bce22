/*
 * The state of one full business flow being measured: its name and version, the start and end
 * of each sub-flow with its result, and two free result dimensions. generalSuccessModel and
 * generalFailedModel turn it into the record that FullFlowUnifyStatistics commits.
 */
package com.alibaba.doraemon.impl.statistics.unify.model;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

public class FullFlowUnifyStatisticsModel {

    public String flowName;
    public String version;
    public String dimenRes1;
    public String dimenRes2;
    public String channelType;
    public String vipFlag;
    public long startTime;

    private final Map<String, Long> subFlowStarts = new LinkedHashMap<String, Long>();
    private final Map<String, String> subFlowResults = new LinkedHashMap<String, String>();
    private final Map<String, Long> subFlowCosts = new LinkedHashMap<String, Long>();

    public void startStatistics(String flowName, String version) {
        this.flowName = flowName;
        this.version = version;
        this.startTime = SystemClock.elapsedRealtime();
    }

    public synchronized void startSubFlow(String subFlow) {
        subFlowStarts.put(subFlow, SystemClock.elapsedRealtime());
    }

    public synchronized void endSubFlow(String subFlow, String result) {
        Long start = subFlowStarts.get(subFlow);
        if (start != null) {
            subFlowCosts.put(subFlow, SystemClock.elapsedRealtime() - start);
        }
        subFlowResults.put(subFlow, result);
    }

    public synchronized Map<String, String> generalSuccessModel() {
        Map<String, String> record = baseRecord();
        record.put("result", "Y");
        return record;
    }

    public synchronized Map<String, String> generalFailedModel(String subFlow, String failReason, String errorCode) {
        Map<String, String> record = baseRecord();
        record.put("result", "N");
        record.put("failedSubFlow", subFlow);
        record.put("failReason", failReason);
        record.put("errorCode", errorCode);
        return record;
    }

    private Map<String, String> baseRecord() {
        Map<String, String> record = new LinkedHashMap<String, String>();
        record.put("flowName", flowName);
        record.put("version", version);
        record.put("cost", String.valueOf(SystemClock.elapsedRealtime() - startTime));
        if (dimenRes1 != null) record.put("dimenRes1", dimenRes1);
        if (dimenRes2 != null) record.put("dimenRes2", dimenRes2);
        if (channelType != null) record.put("channelType", channelType);
        if (vipFlag != null) record.put("vipFlag", vipFlag);
        for (Map.Entry<String, String> e : subFlowResults.entrySet()) {
            Long cost = subFlowCosts.get(e.getKey());
            record.put("sub_" + e.getKey(), e.getValue() + (cost != null ? ":" + cost : ""));
        }
        return record;
    }
}
