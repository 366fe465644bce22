/*
 * Commits each capture filter's average cost to the tracker, one commit per CaptureFilterEvent,
 * tagged with the filter's name. On the first event, the point is registered with its type
 * dimension and time_cost measure. A static flag keeps that registration to once per process.
 */
package taurus;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class CaptureFilterMonitor extends StatisticReporter<CaptureFilterEvent> {
    private static final String MODULE_NAME = "mcs_android";
    private static final String POINT_NAME = "mcs_filter";

    private static final String DIMENSION_TYPE = "type";

    private static final String MEASURE_TIME_COST = "time_cost";

    private static boolean registered = false;

    public CaptureFilterMonitor() {
        super("capture_filter");
    }

    @Override
    public void report(CaptureFilterEvent event) {
        // Registration must come before the first commit; later calls return at once.
        registerMetrics();

        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue(MEASURE_TIME_COST, event.averageCost);

        DimensionValueSet dimension = DimensionValueSet.create();
        // The filter name becomes the type dimension, so the cost samples can be compared per
        // filter.
        dimension.setValue(DIMENSION_TYPE, event.filterName);

        Tracker2.getInstance().commit(MODULE_NAME, POINT_NAME, dimension, measure);
    }

    private static void registerMetrics() {
        if (registered) return;
        registered = true;
        DimensionSet dimension = DimensionSet.create();
        dimension.addDimension(DIMENSION_TYPE);

        MeasureSet measure = MeasureSet.create();
        measure.addMeasure(MEASURE_TIME_COST);

        Tracker2.getInstance().register(MODULE_NAME, POINT_NAME, dimension, measure);
    }
}
