/*
 * Runs many StatisticsFlow instances side by side, one per caller-chosen id, all sharing the
 * statistics object, name, version and step list given to the manager. A flow is created and
 * stored by startFlow or startFlowAt. Step calls on an unknown id are ignored. succeedFlow and
 * failFlow commit the flow and then remove it from the map.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 执行多次调用的全流程统计
 */
public class StatisticsFlowManager {
    private FullFlowUnifyStatistics statistics;
    private String flowName ;
    private String version;
    /**
     * Copied by reference into each new flow, so setFlowSteps must be called before starting
     * flows.
     */
    private String[] flowSteps;

    /**
     * A ConcurrentHashMap, so flows can be added and removed from several threads; it rejects null
     * keys.
     */
    private Map<String, StatisticsFlow> flows = new ConcurrentHashMap<String, StatisticsFlow>();

    public StatisticsFlowManager(FullFlowUnifyStatistics statistics, String flowName, String version) {
        this.flowName = flowName;
        this.version = version;
        this.statistics = statistics;
    }

    public void setFlowSteps(String[] steps){
        this.flowSteps = steps;
    }

    /**
     * Reusing an id replaces the stored flow without committing the old one.
     */
    public void startFlowAt(String flowId, String subFlow){
        StatisticsFlow flow = new StatisticsFlow(statistics, flowName, version);
        flow.setFlowSteps(flowSteps);
        flow.start();
        flow.switchSubFlow(subFlow);
        flows.put(flowId, flow);
    }

    public void startFlow(String flowId) {
        StatisticsFlow flow = new StatisticsFlow(statistics, flowName, version);
        flow.setFlowSteps(flowSteps);
        flow.start();
        // With no steps the flow starts with no open step, so a later fail on it commits nothing.
        if(this.flowSteps != null && this.flowSteps.length > 0){
            flow.switchSubFlow(this.flowSteps[0]);
        }
        flows.put(flowId, flow);
    }

    public void completeFlowStep(String flowId, String subFlow){
        StatisticsFlow flow = getFlow(flowId);
        if(flow != null) {
            flow.completeSubFlow(subFlow);
        }
    }

    public void switchFlowStep(String flowId, String subFlow){
        StatisticsFlow flow = getFlow(flowId);
        if(flow != null) {
            flow.switchSubFlow(subFlow);
        }
    }

    public void failFlow(String flowId, String failReason){
        // Empty ids return early; a null id would otherwise throw NullPointerException from the
        // map lookup.
        if (TextUtils.isEmpty(flowId)) {
            return;
        }
        StatisticsFlow flow = getFlow(flowId);
        if(flow != null) {
            flow.fail(failReason);
            // Removed even when fail committed nothing because no step was open.
            flows.remove(flowId);
        }
    }

    public void failFlowWithCode(String flowId, int code){
        failFlow(flowId, String.valueOf(code));
    }


    public void succeedFlow(String flowId){
        StatisticsFlow flow = getFlow(flowId);
        if(flow != null) {
            flow.succeed();
            flows.remove(flowId);
        }
    }

    private StatisticsFlow getFlow(String flowId) {
        return flows.get(flowId);
    }


}
