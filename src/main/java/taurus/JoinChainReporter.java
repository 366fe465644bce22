/*
 * Reports the cost of joining a room. Socket connect time, login time and total duration become
 * measures, the current engine session supplies the dimensions, and MonitorHelper commits them
 * under the join chain event.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class JoinChainReporter extends StatisticReporter<RoomMonitor.JoinRoomEvent> {

    private static final String MODULE_NAME = "mcs_android";

    private static final String EVENT_NAME = "mcs_join_chain";

    private static final String MEASURE_CONNECTED_TIME = "connected_time";
    private static final String MEASURE_LOGIN_TIME = "login_time";
    private static final String MEASURE_DURATION = "duration";

    public JoinChainReporter() {
        super("owt_join_room");
    }

    @Override
    public void report(RoomMonitor.JoinRoomEvent event) {
        DimensionValueSet dimensions = DimensionValueSet.create();
        MeasureValueSet measureSet = MeasureValueSet.create();

        measureSet.setValue(MEASURE_CONNECTED_TIME, event.socketCost);
        measureSet.setValue(MEASURE_LOGIN_TIME, event.loginCost);
        measureSet.setValue(MEASURE_DURATION, event.duration);

        // Dimensions come from ConfEngine's current session at report time, not from the event
        // itself.
        MonitorHelper.setSessionDimensions(dimensions, ConfEngine.getInstance().getCurrentSession());

        MonitorHelper.commitEvent(MODULE_NAME, EVENT_NAME, dimensions, measureSet);
    }
}
