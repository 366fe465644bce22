/*
 * App statistics of the instant patch flow: each stage (revupdate, download, install) that ends is
 * committed once to the app monitor as a "patch" stat with the stage, whether it succeeded, the
 * error code and message of a failure and the patch version, and the time it took.
 */
package taurus;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public final class PatchStatistics {

    private static final String MODULE = "InstantPatch";
    private static final String POINT = "patch";
    private static final String[] DIMENSIONS = {"stage", "success", "errorCode", "errorMsg", "patchVersion"};
    private static final String MEASURE_COST = "cost";

    private static volatile boolean registered;

    private PatchStatistics() {
    }

    /** Registers the stat once, before the first commit. */
    public static synchronized void init() {
        if (registered) {
            return;
        }
        AppMonitor.register(MODULE, POINT, MeasureSet.create(new String[]{MEASURE_COST}), DimensionSet.create(DIMENSIONS));
        registered = true;
    }

    public static void commitSuccess(String stage, long costMillis, long patchVersion) {
        commit(stage, true, null, null, costMillis, patchVersion);
    }

    public static void commitFailure(String stage, String errorCode, String errorMsg, long patchVersion) {
        commit(stage, false, errorCode, errorMsg, 0L, patchVersion);
    }

    private static void commit(String stage, boolean success, String errorCode, String errorMsg, long costMillis,
            long patchVersion) {
        init();
        DimensionValueSet dimensions = DimensionValueSet.create()
                .setValue("stage", stage)
                .setValue("success", String.valueOf(success))
                .setValue("errorCode", errorCode)
                .setValue("errorMsg", errorMsg)
                .setValue("patchVersion", String.valueOf(patchVersion));
        MeasureValueSet measures = MeasureValueSet.create();
        measures.setValue(MEASURE_COST, costMillis);
        AppMonitor.Stat.commit(MODULE, POINT, dimensions, measures);
    }
}
