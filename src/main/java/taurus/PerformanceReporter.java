/*
 * Commits named performance values, each with up to five positional arguments, as statistics
 * events. create returns a builder that setValue and addArgument fill. commit registers the event
 * schema on first use, then sends one measure and its dimensions under the fixed module and event
 * names.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.List;

public class PerformanceReporter {

    private static final String MODULE_NAME = "mcs_android";
    private static final String EVENT_NAME = "mcs_cost_performance";
    private static final int ARGUMENT_COUNT = 5;
    private static final String DIM_NAME = "performance_name";
    private static final String DIM_ARGUMENT = "performance_argument";
    private static final String DIM_VALUE = "performance_value";
    /**
     * Process-wide and set before the register call, so registration is attempted at most once
     * even if that call fails.
     */
    private static boolean registered = false;

    public static PerformanceRecord create(String performanceName) {
        return new PerformanceRecord(performanceName);
    }

    /**
     * Synchronized, so concurrent first commits still register only once; later callers return at
     * once.
     */
    static synchronized void ensureRegistered() {
        if (registered) {
            return;
        }

        registered = true;

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIM_NAME);
        // Declares performance_argument0 through performance_argument4, matching the positional
        // slots filled in commit.
        for (int i = 0; i < ARGUMENT_COUNT; i++) {
            dimensionSet.addDimension(DIM_ARGUMENT + i);
        }

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(DIM_VALUE);

        // 注册
        StatTracker.getStat().register(MODULE_NAME, EVENT_NAME, dimensionSet, measureSet);
    }

    public static class PerformanceRecord {

        List<String> arguments = new ArrayList<>();
        String name;
        double value;

        PerformanceRecord(String performanceName) {
            this.name = performanceName;
        }

        public PerformanceRecord setValue(double value) {
            this.value = value;
            return this;
        }

        /**
         * Only arg is stored. Its position in the list, not the key, decides which argument
         * dimension it fills.
         */
        public PerformanceRecord addArgument(String key, String arg) {
            arguments.add(arg);
            return this;
        }

        public void commit() {
            ensureRegistered();
            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(DIM_VALUE, value);

            DimensionValueSet dimensionSet = DimensionValueSet.create();
            dimensionSet.setValue(DIM_NAME, name);
            if (arguments != null) {
                int length = arguments.size();
                // Arguments past the fifth are dropped; with three arguments only argument0 to
                // argument2 are set and the rest stay unset.
                for (int i = 0; i < length && i < ARGUMENT_COUNT; i++) {
                    dimensionSet.setValue(DIM_ARGUMENT + i, arguments.get(i));
                }
            }
            StatTracker.getStat().commit(MODULE_NAME, EVENT_NAME, dimensionSet, measureValueSet);
        }
    }
}
