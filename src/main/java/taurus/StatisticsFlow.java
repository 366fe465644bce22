/*
 * Tracks one run of a named, versioned flow through ordered sub-steps and commits a single success
 * or failure record. start creates a fresh model. switchSubFlow and completeSubFlow move between
 * steps, closing the open step as finished before opening another. succeed or fail commits and
 * drops the model, after which step calls do nothing until start runs again.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.impl.statistics.unify.model.FullFlowUnifyStatisticsModel;
import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;

/**
 * 全流程统计
 */
public class StatisticsFlow {
    private FullFlowUnifyStatistics statistics;
    private String flowName ;
    private String version;
    private String[] flowSteps;
    /**
     * Name of the open step, set to null by completeSubFlow so the next switch does not close the
     * same step twice.
     */
    private String currentSubFlow;

    private FullFlowUnifyStatisticsModel model;

    public StatisticsFlow(FullFlowUnifyStatistics statistics, String flowName, String version) {
        this.flowName = flowName;
        this.version = version;
        this.statistics = statistics;
    }

    public void setFlowSteps(String[] steps){
        this.flowSteps = steps;
    }

    public void start(){
        // Calling start while a run is open discards the old model without committing it.
        model = new FullFlowUnifyStatisticsModel();
        currentSubFlow = null;
        model.startStatistics(flowName, version);
        model.channelType = "lwp";
        model.vipFlag = "1";
    }

    public void startFrom(String subFlow){
        start();
        switchSubFlow(subFlow);
    }


    public void switchSubFlow(String subFlow){
        // Ignored when there is no model, when the name is empty, or when that step is already the
        // open one.
        if(model != null && !TextUtils.isEmpty(subFlow) && !TextUtils.equals(currentSubFlow, subFlow)) {
            if(!TextUtils.isEmpty(currentSubFlow)) {
                model.endSubFlow(currentSubFlow, "Y");
            }

            model.startSubFlow(subFlow);
            currentSubFlow = subFlow;
        }
    }

    public void completeSubFlow(String subFlowToComplete){
        if(model != null && !TextUtils.isEmpty(subFlowToComplete)) {
            // 完成当前步骤
            switchSubFlow(subFlowToComplete);
            // Example with steps {"1","2"} and "2" open: completing "1" closes "2", opens and
            // closes "1", then opens "2" again.
            model.endSubFlow(subFlowToComplete, "Y");
            currentSubFlow = null;
            // 开启下一个步骤
            switchSubFlow(nextStep(subFlowToComplete));
        }
    }

    /**
     * 根据当前步骤找到下一个步骤
     */
    private String nextStep(String currentStep) {
        if(flowSteps == null) {
            return null;
        }
        int index = -1;
        for (int i = 0, len = flowSteps.length; i < len; i++) {
            if (TextUtils.equals(flowSteps[i], currentStep)) {
                // index points one past the match and stays -1 when the step is absent; the last
                // step gives index == length, so both cases return null.
                index = i + 1;
                break;
            }
        }
        return index >= 0 && index < flowSteps.length ? flowSteps[index] : null;
    }

    public void fail(String failReason){
        // With no open step nothing is committed and the model stays in place, so the run remains
        // open.
        if(model != null && !TextUtils.isEmpty(currentSubFlow)) {
            statistics.commit(model.generalFailedModel(currentSubFlow, failReason, "server_error_code"));
            model = null;
        }
    }

    public void failWithCode(int code){
        fail(String.valueOf(code));
    }

    public void succeed(){
        if(model != null) {
            if(!TextUtils.isEmpty(currentSubFlow)) {
                // The still-open step is closed as finished before the success record is built.
                model.endSubFlow(currentSubFlow, "Y");
            }
            statistics.commit(model.generalSuccessModel());
            model = null;
        }
    }
}
