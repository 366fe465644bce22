/*
 * Records the outcome of each signaling socket connection attempt. report makes sure the schema is
 * registered once. It then commits the success flag both as a measure and as a dimension, along
 * with the host and reach information.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SocketConnectReporter extends StatisticReporter<SignalSocketEvent> {

    private static final String MODULE_NAME = "mcs_android";
    private static final String EVENT_NAME = "mcs_socket";
    private static final String DIM_CONNECTED = "connected";
    private static final String DIM_REACH_INFO = "reach_info";
    private static final String DIM_PORT = "port";
    private static final String DIM_HOST = "host";

    private static final String MEASURE_CONNECTED = "measure_connected";
    /**
     * Flipped to true on the first report, before the register call, so registration is attempted
     * at most once per process.
     */
    private static boolean registered = false;

    public SocketConnectReporter() {
        super(SignalSocketEvent.EVENT_NAME);
    }

    @Override
    public void report(SignalSocketEvent signalSocketEvent) {
        ensureRegistered();

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // As a 1 or 0 measure, summing it over records counts successful connects.
        measureValueSet.setValue(MEASURE_CONNECTED, signalSocketEvent.succeeded ? 1 : 0);

        DimensionValueSet dimensionSet = DimensionValueSet.create();
        // The same flag as a "1" or "0" dimension lets results be split by success.
        dimensionSet.setValue(DIM_CONNECTED, signalSocketEvent.succeeded ? "1" : "0");
        dimensionSet.setValue(DIM_HOST, signalSocketEvent.host);
        dimensionSet.setValue(DIM_PORT, String.valueOf(signalSocketEvent.errorCode));
        // Converted with String.valueOf because dimension values are set as strings.
        dimensionSet.setValue(DIM_REACH_INFO, String.valueOf(signalSocketEvent.reachInfo));

        StatTracker.getStat().commit(MODULE_NAME, EVENT_NAME, dimensionSet, measureValueSet);
    }

    private static void ensureRegistered() {
        if (registered) {
            return;
        }

        registered = true;

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIM_CONNECTED);
        dimensionSet.addDimension(DIM_REACH_INFO);
        dimensionSet.addDimension(DIM_HOST);
        dimensionSet.addDimension(DIM_PORT);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_CONNECTED);
        // Four dimensions and one measure are declared, and report sets only these keys.
        StatTracker.getStat().register(MODULE_NAME, EVENT_NAME, dimensionSet, measureSet);
    }
}
