/*
 * Registers and commits a single "browser_req_location_err" point in the "location" module. It
 * carries one error_code dimension and no measures. Registration happens lazily on the first
 * non-empty commit.
 */
package com.alibaba.lightapp.runtime.location.statistic;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import taurus.Tracker2;

public class LocationStatistic {
    private static final String MODULE = "location";
    private static final String POINT_REQ_LOC_ERROR = "browser_req_location_err";
    private static final String DIM_ERROR_CODE = "error_code";

    /**
     * Flipped by the first initStatistic call so the point registers once per process.
     */
    private static boolean sRegistered = false;

    public static void initStatistic() {
        if (sRegistered) {
            return;
        }

        sRegistered = true;

        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIM_ERROR_CODE);

        MeasureSet measureSet = MeasureSet.create();
        Tracker2.getStatistics().register(MODULE, POINT_REQ_LOC_ERROR, dimensionSet, measureSet);
    }

    public static void commitLocError(String code) {
        // Null or empty codes are dropped before registration. An empty-code call therefore
        // neither registers the point nor commits anything.
        if (TextUtils.isEmpty(code)) {
            return;
        }

        initStatistic();

        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue(DIM_ERROR_CODE, code);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        Tracker2.getStatistics().commit(MODULE, POINT_REQ_LOC_ERROR, valueSet, measureValueSet);
    }
}
