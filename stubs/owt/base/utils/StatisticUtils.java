/*
 * Stand-in for the conference media engine's (OWT) metric upload, which no registry serves: a
 * metric is handed to the app monitor stand-in of com.alibaba.mtl.
 */
package owt.base.utils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public final class StatisticUtils {
    private StatisticUtils() {
    }

    public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, MeasureValueSet measures) {
        AppMonitor.Stat.commit(module, monitorPoint, dimensions, measures);
    }
}
