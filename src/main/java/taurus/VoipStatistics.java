/*
 * Keeps the flow trackers for VoIP calls. Incoming calls go through a manager keyed by flow id;
 * outgoing calls share one tracker. Both are built in the constructor from the unify statistics
 * object, version 1.0 and the step lists below. It mirrors the other call statistics holder,
 * except that the calling flow here has three steps.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;

/**
 * VoIP流程统计
 */
public class VoipStatistics {
    private static final String VOIP_INCOMING_FLOW = "tele_voip_incoming";
    private static final String VOIP_CALLING_FLOW = "tele_voip_calling";
    // 默认版本
    private static final String FLOW_VERSION = "1.0";

    private StatisticsFlowManager incomingFlow;
    /**
     * One tracker for every caller, so a new start drops an uncommitted calling run.
     */
    private StatisticsFlow callingFlow;

    public static VoipStatistics getInstance(){
        return InstanceHolder.instance;
    }

    private VoipStatistics(){
        // Looked up once, when the holder class loads on the first getInstance call.
        FullFlowUnifyStatistics statistics = (FullFlowUnifyStatistics) ((Statistics) Doraemon.getArtifact("STATISTICS")).getUnifyStatistics(1);

        incomingFlow = new StatisticsFlowManager(statistics, VOIP_INCOMING_FLOW, FLOW_VERSION);
        incomingFlow.setFlowSteps(VoipIncomingSteps.STEPS);

        callingFlow = new StatisticsFlow(statistics, VOIP_CALLING_FLOW, FLOW_VERSION);
        callingFlow.setFlowSteps(VoipCallingSteps.STEPS);
    }

    public StatisticsFlowManager getIncomingFlow(){
        return incomingFlow;
    }

    public StatisticsFlow getCallingFlow(){
        return callingFlow;
    }

    static class InstanceHolder{
        private static final VoipStatistics instance = new VoipStatistics();
    }

    public static class VoipCallingSteps {
        public static final String STEP_ONE = "1";
        public static final String STEP_TWO = "2";
        public static final String STEP_THREE = "3";
        /**
         * Three steps: completing "3" opens no further step.
         */
        public static final String[] STEPS = { STEP_ONE,  STEP_TWO, STEP_THREE};
    }

    public static class VoipIncomingSteps {
        public static final String STEP_ONE = "1";
        public static final String STEP_TWO = "2";
        public static final String STEP_THREE = "3";
        public static final String STEP_FOUR = "4";
        /**
         * Order decides what completeFlowStep opens next; "4" is the last step.
         */
        public static final String[] STEPS = { STEP_ONE, STEP_TWO, STEP_THREE , STEP_FOUR };
    }
}
