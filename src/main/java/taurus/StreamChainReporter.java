/*
 * Reports the setup costs of one media stream, from allocation through SDP and ICE to ready, plus
 * the total duration. Stream and session ids and the current engine session's dimensions label
 * each record. The record goes to one of three events depending on direction and stream kind.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class StreamChainReporter extends StatisticReporter<StreamMonitor.StreamStatisticEvent> {

    private static final String MODULE_NAME = "mcs_android";

    private static final String EVENT_SUBSCRIBE_MCU = "mcs_subscribe_mcu_chain";
    private static final String EVENT_SUBSCRIBE_SFU = "mcs_subscribe_sfu_chain";
    private static final String EVENT_PUBLISH = "mcs_publish_chain";

    private static final String DIM_SESSION_ID = "session_id";
    private static final String DIM_STREAM_ID = "stream_id";

    private static final String MEASURE_ALLOCATED_TIME = "allocated_time";
    private static final String MEASURE_SDP_COMPLETE_TIME = "sdp_complete_time";
    private static final String MEASURE_ICE_CONNECTED_TIME = "ice_connected_time";
    private static final String MEASURE_READY_TIME = "ready_time";
    private static final String MEASURE_DURATION = "duration";

    public StreamChainReporter() {
        super("owt_stream");
    }

    @Override
    public void report(StreamMonitor.StreamStatisticEvent event) {
        DimensionValueSet dimensions = DimensionValueSet.create();
        MeasureValueSet measureSet = MeasureValueSet.create();

        dimensions.setValue(DIM_STREAM_ID, event.streamId);
        dimensions.setValue(DIM_SESSION_ID, event.sessionId);

        measureSet.setValue(MEASURE_ALLOCATED_TIME, event.allocateCost);
        measureSet.setValue(MEASURE_SDP_COMPLETE_TIME, event.sdpCost);
        measureSet.setValue(MEASURE_ICE_CONNECTED_TIME, event.iceCost);
        measureSet.setValue(MEASURE_READY_TIME, event.readyCost);
        measureSet.setValue(MEASURE_DURATION, event.duration);

        // Added after the stream ids, using the session that is current when report runs.
        MonitorHelper.setSessionDimensions(dimensions, ConfEngine.getInstance().getCurrentSession());

        // All published streams share one event; subscriptions are split below.
        if (event.publish) {
            MonitorHelper.commitEvent(MODULE_NAME, EVENT_PUBLISH, dimensions, measureSet);
        } else {
            // A subscribed stream whose id ends with "common", such as "room1-common", goes to the
            // MCU event; any other id, including null, goes to the SFU event.
            boolean isMixed = event.streamId != null && event.streamId.endsWith("common");
            if (isMixed) {
                MonitorHelper.commitEvent(MODULE_NAME, EVENT_SUBSCRIBE_MCU, dimensions, measureSet);
            } else {
                MonitorHelper.commitEvent(MODULE_NAME, EVENT_SUBSCRIBE_SFU, dimensions, measureSet);
            }
        }
    }
}
