/*
 * Reports API call timing and outcome to an app monitor. forApi starts a Builder that collects the
 * round-trip time, up to five argument values and an error code. commitSuccess or commitFailure
 * then registers the monitor on first use and commits one record. Each record is tagged with the
 * current conference session through MonitorHelper.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.List;

public class ApiMonitor {
    private static final String MODULE = "mcs_android";
    private static final String MONITOR_NAME = "mcs_performance";

    /**
     * Read and written only inside the synchronized registerOnce, and set before registering, so
     * registration runs at most once per process.
     */
    private static boolean registered;

    private static final int MAX_ARGUMENTS = 5;
    private static final String DIM_API_NAME = "api_name";
    private static final String DIM_API_SUCCESS = "api_success";
    private static final String DIM_API_ARGUMENT = "api_argument";
    private static final String DIM_API_ERROR_CODE = "api_error_code";

    private static final String MEASURE_API_RTT = "api_rtt";
    private static final String MEASURE_API_SUCCESS_RATE = "api_success_rate";

    public static Builder forApi(String key) {
        return new Builder(key);
    }

    static synchronized void registerOnce() {
        if (registered) {
            return;
        }

        registered = true;

        final DimensionSet dimension = DimensionSet.create();
        dimension.addDimension(DIM_API_NAME);
        // Declares five argument dimensions, api_argument0 to api_argument4, which Builder fills
        // by list position.
        for (int i = 0; i < MAX_ARGUMENTS; i++) {
            dimension.addDimension(DIM_API_ARGUMENT + i);
        }
        dimension.addDimension(DIM_API_SUCCESS);
        dimension.addDimension(DIM_API_ERROR_CODE);

        final MeasureSet measures = MeasureSet.create();
        measures.addMeasure(MEASURE_API_RTT);
        measures.addMeasure(MEASURE_API_SUCCESS_RATE);

        MonitorHelper.addSessionDimensionNames(dimension);

        Tracker2.getInstance()
                .register(MODULE, MONITOR_NAME, dimension, measures);
    }

    public static class Builder {
        String apiName;
        long rtt;
        String extra;
        /**
         * Values are kept in call order; each value's position picks its argument dimension.
         */
        List<String> arguments = new ArrayList<>();
        String errorCode;

        Builder(String apiName) {
            this.apiName = apiName;
        }

        public Builder setRtt(long rtt) {
            this.rtt = rtt;
            return this;
        }

        /**
         * Only the value is stored, so with two calls the first value fills api_argument0 and the
         * second api_argument1.
         */
        public Builder addArgument(String k, String v) {
            this.arguments.add(v);
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public void commitSuccess() {
            registerOnce();

            final MeasureValueSet measures = MeasureValueSet.create();
            measures.setValue(MEASURE_API_RTT, rtt);
            measures.setValue(MEASURE_API_SUCCESS_RATE, 1.0);

            final DimensionValueSet dimensions = DimensionValueSet.create();
            dimensions.setValue(DIM_API_NAME, apiName);
            dimensions.setValue(DIM_API_SUCCESS, "1");
            if (arguments != null) {
                int size = arguments.size();
                // Arguments beyond five are dropped: with seven added, only indexes 0 to 4 are
                // sent.
                for (int i = 0; i < size && i < MAX_ARGUMENTS; i++) {
                    dimensions.setValue(DIM_API_ARGUMENT + i, arguments.get(i));
                }
            }

            // Adds dimensions from the current conference session.
            MonitorHelper.setSessionDimensions(dimensions, ConfEngine.getInstance().getCurrentSession());

            Tracker2.getInstance()
                    .commit(MODULE, MONITOR_NAME, dimensions, measures);
        }

        public void commitFailure() {
            // Same steps as commitSuccess, but with success rate 0.0, api_success "0" and the
            // error code added.
            registerOnce();

            final MeasureValueSet measures = MeasureValueSet.create();
            measures.setValue(MEASURE_API_RTT, rtt);
            measures.setValue(MEASURE_API_SUCCESS_RATE, 0.0);

            final DimensionValueSet dimensions = DimensionValueSet.create();
            dimensions.setValue(DIM_API_NAME, apiName);
            dimensions.setValue(DIM_API_SUCCESS, "0");
            if (arguments != null) {
                int size = arguments.size();
                for (int i = 0; i < size && i < MAX_ARGUMENTS; i++) {
                    dimensions.setValue(DIM_API_ARGUMENT + i, arguments.get(i));
                }
            }
            // errorCode is still null here if setErrorCode was never called.
            dimensions.setValue(DIM_API_ERROR_CODE, errorCode);

            MonitorHelper.setSessionDimensions(dimensions, ConfEngine.getInstance().getCurrentSession());

            Tracker2.getInstance()
                    .commit(MODULE, MONITOR_NAME, dimensions, measures);
        }
    }
}
