/*
 * Reports a native library init event to the app monitor under module mcs_android. reportSoInit
 * first makes sure the event and its two text dimensions are registered. It then commits one
 * record carrying whichever info strings are non-empty, along with an empty measure set.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class SoInitStatistics {

    private static final String MODULE_NAME = "mcs_android";
    private static final String SO_INIT_EVENT = "alirtc_so_init";
    private static final String INFO1_DIMENSION = "alirtc_so_init_info1";
    private static final String INFO2_DIMENSION = "alirtc_so_init_info2";

    /**
     * Set before the register call, so each later report in the process skips registration.
     */
    private static boolean registered = false;

    public static void reportSoInit(String info1, String info2) {
        registerSoInitMetrics();

        MeasureValueSet measureValues = MeasureValueSet.create();
        DimensionValueSet dimensionValue = DimensionValueSet.create();
        // A null DimensionValueSet is tolerated and committed as it is; empty info strings are
        // simply left out.
        if (dimensionValue != null) {
            if (!TextUtils.isEmpty(info1)) {
                dimensionValue.setValue(INFO1_DIMENSION, info1);
            }
            if (!TextUtils.isEmpty(info2)) {
                dimensionValue.setValue(INFO2_DIMENSION, info2);
            }
        }

        Tracker2.getInstance().commit(MODULE_NAME, SO_INIT_EVENT, dimensionValue, measureValues);
    }

    private static void registerSoInitMetrics() {
        if (registered) {
            return;
        }
        registered = true;

        DimensionSet dimensionSet = DimensionSet.create();
        if (dimensionSet != null) {
            dimensionSet.addDimension(INFO1_DIMENSION);
            dimensionSet.addDimension(INFO2_DIMENSION);
        }

        MeasureSet measureSet = MeasureSet.create();
        Tracker2.getInstance().register(MODULE_NAME, SO_INIT_EVENT, dimensionSet, measureSet);
    }
}
