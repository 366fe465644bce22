/*
 * Turns signaling quality statistic events into statistics commits. report registers the event
 * schema on its first call, then copies three dimension values and two measures from the event's
 * fields and commits them under the sign quality event name.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import owt.conference.statistics.SignQualityStatisticEvent;

public class SignQualityReporter extends StatisticReporter<SignQualityStatisticEvent> {

    private static final boolean DEBUG = false;
    private static final String TAG = "McsSignQuality";

    private static final String MODULE_NAME = "mcs_android";
    private static final String EVENT_NAME = "mcs_sign_quality";

    private static final String DIM_EVENT = "event";
    private static final String DIM_TRANSPORT = "transport";
    private static final String DIM_SIGN_MSG_TYPE = "sign_msg_type";

    private static final String MEASURE_TIME = "measure_time";
    private static final String MEASURE_RETRY_TIMES = "measure_retry_times";

    /**
     * Set the first time report runs, before the register call, so later reports skip
     * registration.
     */
    private static boolean registered = false;

    public SignQualityReporter() {
        super("signaling_quality");
    }

    @Override
    public void report(SignQualityStatisticEvent signalingQuality) {
        // Registration has to come before the first commit so the dimensions and measures are
        // declared for this module and event.
        ensureRegistered();
        // The dimension and measure keys set below must be the same ones declared in
        // ensureRegistered.
        DimensionValueSet dimensionSet = DimensionValueSet.create();
        dimensionSet.setValue(DIM_EVENT, signalingQuality.event.getName());
        dimensionSet.setValue(DIM_TRANSPORT, signalingQuality.target);
        dimensionSet.setValue(DIM_SIGN_MSG_TYPE, signalingQuality.detail);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_TIME, signalingQuality.durationMs);
        measureValueSet.setValue(MEASURE_RETRY_TIMES, signalingQuality.reconnectCount);

        StatTracker.getStat().commit(MODULE_NAME, EVENT_NAME, dimensionSet, measureValueSet);
    }

    /**
     * Declares the schema once: the event, transport and message type dimensions plus the time and
     * retry measures.
     */
    private static void ensureRegistered() {
        if (registered) {
            return;
        }

        registered = true;

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIM_EVENT);
        dimensionSet.addDimension(DIM_TRANSPORT);
        dimensionSet.addDimension(DIM_SIGN_MSG_TYPE);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_TIME);
        measureSet.addMeasure(MEASURE_RETRY_TIMES);

        // 注册
        StatTracker.getStat().register(MODULE_NAME, EVENT_NAME, dimensionSet, measureSet);
    }
}
