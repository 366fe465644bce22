/*
 * Holds the two flow trackers for one kind of call. Incoming calls use a manager keyed by flow id,
 * so several can run at once; outgoing calls use one shared tracker. Both are built in the
 * constructor from the same unify statistics object, with version 1.0 and the step lists defined
 * below.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.unify.FullFlowUnifyStatistics;

public class MoziStatistics {
    private static final String INCOMING_FLOW = "tele_mozi_incoming";
    private static final String CALLING_FLOW = "tele_mozi_calling";
    // 默认版本
    private static final String FLOW_VERSION = "1.0";

    private StatisticsFlowManager incomingFlow;
    /**
     * A single tracker for all callers, so starting a new calling run discards any run not yet
     * committed.
     */
    private StatisticsFlow callingFlow;

    public static MoziStatistics getInstance(){
        return InstanceHolder.instance;
    }

    private MoziStatistics(){
        // Built once, on the first getInstance call, because the holder's field is initialized
        // when that class loads.
        FullFlowUnifyStatistics statistics = (FullFlowUnifyStatistics) ((Statistics)Doraemon.getArtifact("STATISTICS")).getUnifyStatistics(1);

        incomingFlow = new StatisticsFlowManager(statistics, INCOMING_FLOW, FLOW_VERSION);
        incomingFlow.setFlowSteps(IncomingSteps.STEPS);

        callingFlow = new StatisticsFlow(statistics, CALLING_FLOW, FLOW_VERSION);
        callingFlow.setFlowSteps(CallingSteps.STEPS);
    }

    public StatisticsFlowManager getIncomingFlow(){
        return incomingFlow;
    }

    public StatisticsFlow getCallingFlow(){
        return callingFlow;
    }

    static class InstanceHolder{
        private static final MoziStatistics instance = new MoziStatistics();
    }

    public static class CallingSteps {
        public static final String STEP_ONE = "1";
        public static final String STEP_TWO = "2";
        /**
         * The order of STEPS decides which step completeSubFlow opens next; these strings are the
         * sub-flow names that get reported.
         */
        public static final String[] STEPS = { STEP_ONE,  STEP_TWO};
    }

    public static class IncomingSteps {
        public static final String STEP_ONE = "1";
        public static final String STEP_TWO = "2";
        public static final String STEP_THREE = "3";
        public static final String STEP_FOUR = "4";
        /**
         * Four steps, so completing "4" opens nothing further.
         */
        public static final String[] STEPS = { STEP_ONE, STEP_TWO, STEP_THREE , STEP_FOUR };
    }
}
