/*
 * Registers and commits location metrics in the "geolocation" module through Tracker2's statistics
 * API. initStatistic registers each point once per process, with its dimension names and a measure
 * set, and every commit method calls it lazily before building a DimensionValueSet. The dimension
 * names a commit method sets must match those registered for its point. Booleans are sent as the
 * strings "true"/"false". All points except touch_event carry an empty measure set and no measure
 * values.
 */
package com.alibaba.lightapp.runtime.location.statistic;

import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.android.LWP;

import taurus.Tracker2;

public class GeolocationStatistic {
    public static final String BIZ_TYPE_MAP = "map";
    public static final String BIZ_TYPE_LOCATION = "location";

    public static final String SEARCH_TRIGGER_INIT = "init";
    public static final String SEARCH_TRIGGER_TEXT_CHANGE = "textChange";
    public static final String SEARCH_TRIGGER_SCROLL = "scroll";
    public static final String SEARCH_TRIGGER_CHOOSE = "choose";
    public static final String SEARCH_TRIGGER_LOCATATION = "location";
    public static final String SEARCH_TRIGGER_TOUCH = "touch";
    public static final String SEARCH_TRIGGER_INPUT = "input";
    public static final String SEARCH_TRIGGER_BACK_CURRENT_LOCATION = "backCurrentLocation";
    public static final String SEARCH_TRIGGER_RANGE_CHANGE = "rangeChange";
    public static final String SEARCH_TRIGGER_SEARCH_SCROLL = "searchScroll";
    public static final String SEARCH_TRIGGER_UNKNOWN = "unknown";

    private static final String DIMENSION_IS_OVERSEAS = "oversea";
    private static final String DIMENSION_SUCCESS = "isSuccess";
    private static final String DIMENSION_ERROR_CODE = "errCode";
    private static final String DIMENSION_ERROR_DETAIL = "detail";
    private static final String DIMENSION_FROM = "from";
    private static final String DIMENSION_USE_SDK = "useSDK";
    private static final String MEASURE_INTERVAL = "interval";
    private static final String DIMENSION_USE_GP_SERVICE = "gpService";
    private static final String DIMENSION_BIZ_TYPE = "bizType";
    private static final String DIMENSION_TRIGGER = "trigger";
    private static final String DIMENSION_REDUCE_SEARCH = "reduceSearch";

    private static final String MODULE = "geolocation";
    private static final String POINT_FORM = "from";
    private static final String POINT_LOCATION_ALARM = "location_alarm";
    private static final String POINT_LOCATION_GET = "location_get";
    private static final String POINT_LOCATION_START = "location_start";
    private static final String POINT_LOCATION_SEARCH = "location_search";
    private static final String POINT_LOCATION_SEARCH_CALL = "location_search_call";
    private static final String POINT_OLD_LOCATION_CALL = "old_location_call";
    private static final String POINT_TOUCH_EVENT = "touch_event";
    /**
     * Shared by every commit method. It is flipped by the first initStatistic call so later calls
     * skip registration.
     */
    private static boolean sRegistered = false;

    public static final String STATISTIC_SOURCE_UNKNOWN = "unknown";

    /**
     * Each block pairs one point with the dimension names its commit method will fill. Adding a
     * dimension to a commit method means adding it here too.
     */
    public static void initStatistic() {
        if (sRegistered) {
            return;
        }

        sRegistered = true;

        // 以下各点共用同一个空的 MeasureSet
        MeasureSet measureSet = MeasureSet.create();

        {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(DIMENSION_BIZ_TYPE);
            dimensionSet.addDimension(DIMENSION_FROM);
            dimensionSet.addDimension(DIMENSION_USE_GP_SERVICE);

            // The POINT_FORM constant holds "from". The three dimensions here are exactly those
            // set in commitFrom.
            Tracker2.getStatistics().register(MODULE, POINT_FORM, dimensionSet, measureSet);
        }

        {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(DIMENSION_ERROR_CODE);
            dimensionSet.addDimension(DIMENSION_ERROR_DETAIL);

            // Backs commitLocationError: only an error code and a detail, with no success flag.
            Tracker2.getStatistics().register(MODULE, POINT_LOCATION_ALARM, dimensionSet, measureSet);
        }

        {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(DIMENSION_SUCCESS);
            dimensionSet.addDimension(DIMENSION_ERROR_CODE);
            dimensionSet.addDimension(DIMENSION_ERROR_DETAIL);
            dimensionSet.addDimension(DIMENSION_IS_OVERSEAS);

            // location_get and location_start use identical dimension sets, so commitLocationGet
            // and commitLocationStart differ only in the point name.
            Tracker2.getStatistics().register(MODULE, POINT_LOCATION_GET, dimensionSet, measureSet);
        }

        {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(DIMENSION_SUCCESS);
            dimensionSet.addDimension(DIMENSION_ERROR_CODE);
            dimensionSet.addDimension(DIMENSION_ERROR_DETAIL);
            dimensionSet.addDimension(DIMENSION_IS_OVERSEAS);

            Tracker2.getStatistics().register(MODULE, POINT_LOCATION_START, dimensionSet, measureSet);
        }

        {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(DIMENSION_USE_SDK);
            dimensionSet.addDimension(DIMENSION_SUCCESS);
            dimensionSet.addDimension(DIMENSION_ERROR_CODE);
            dimensionSet.addDimension(DIMENSION_ERROR_DETAIL);

            Tracker2.getStatistics().register(MODULE, POINT_LOCATION_SEARCH, dimensionSet, measureSet);
        }

        {
            DimensionSet dimensionSet = DimensionSet.create();
            dimensionSet.addDimension(DIMENSION_BIZ_TYPE);
            dimensionSet.addDimension(DIMENSION_TRIGGER);
            dimensionSet.addDimension(DIMENSION_REDUCE_SEARCH);

            // reduceSearch is not passed in by callers; commitLocationSearchCall reads it from
            // GrayUtil at commit time.
            Tracker2.getStatistics().register(MODULE, POINT_LOCATION_SEARCH_CALL, dimensionSet, measureSet);
        }

        {
            DimensionSet dimensionSet = DimensionSet.create();

            // touch_event is the only point with a real measure. It takes no dimensions and one
            // numeric "interval" measure, so it gets its own MeasureSet instead of the shared
            // empty one.
            MeasureSet intervalMeasureSet = MeasureSet.create();
            intervalMeasureSet.addMeasure(MEASURE_INTERVAL);

            Tracker2.getStatistics().register(MODULE, POINT_TOUCH_EVENT, dimensionSet, intervalMeasureSet);
        }
    }

    /**
     * Unlike the other commit methods, this does not call initStatistic and old_location_call is
     * never registered here. It commits a count of 1.0 on each call.
     */
    public static void commitOldLocationCall() {
        Tracker2.getStatistics().commitCountEvent(MODULE, POINT_OLD_LOCATION_CALL, 1.0);
    }

    public static void commitFrom(String bizType, String from, boolean useGPService) {
        initStatistic();

        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue(DIMENSION_BIZ_TYPE, bizType);
        valueSet.setValue(DIMENSION_FROM, from);
        // String.valueOf turns the flag into "true" or "false" to match the string-valued
        // dimension.
        valueSet.setValue(DIMENSION_USE_GP_SERVICE, String.valueOf(useGPService));

        MeasureValueSet measureValueSet = MeasureValueSet.create();

        Tracker2.getStatistics().commit(MODULE, POINT_FORM, valueSet, measureValueSet);
    }

    public static void commitLocationError(String errorCode, String errorDetail) {
        initStatistic();

        DimensionValueSet valueSet = DimensionValueSet.create();
        // Error code and detail are passed through as given, null included.
        valueSet.setValue(DIMENSION_ERROR_CODE, errorCode);
        valueSet.setValue(DIMENSION_ERROR_DETAIL, errorDetail);
        MeasureValueSet measureValueSet = MeasureValueSet.create();

        Tracker2.getStatistics().commit(MODULE, POINT_LOCATION_ALARM, valueSet, measureValueSet);
    }

    public static void commitLocationGet(boolean success, String errorCode, String errorDetail) {
        initStatistic();

        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue(DIMENSION_SUCCESS, String.valueOf(success));
        valueSet.setValue(DIMENSION_ERROR_CODE, errorCode);
        valueSet.setValue(DIMENSION_ERROR_DETAIL, errorDetail);
        // Overseas is the negation of LWP.isFromChina(). For example, isFromChina() returning
        // false records oversea="true".
        valueSet.setValue(DIMENSION_IS_OVERSEAS, String.valueOf(!LWP.isFromChina()));
        MeasureValueSet measureValueSet = MeasureValueSet.create();

        Tracker2.getStatistics().commit(MODULE, POINT_LOCATION_GET, valueSet, measureValueSet);
    }

    public static void commitLocationStart(boolean success, String errorCode, String errorDetail) {
        initStatistic();

        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue(DIMENSION_SUCCESS, String.valueOf(success));
        valueSet.setValue(DIMENSION_ERROR_CODE, errorCode);
        valueSet.setValue(DIMENSION_ERROR_DETAIL, errorDetail);
        valueSet.setValue(DIMENSION_IS_OVERSEAS, String.valueOf(!LWP.isFromChina()));
        MeasureValueSet measureValueSet = MeasureValueSet.create();

        Tracker2.getStatistics().commit(MODULE, POINT_LOCATION_START, valueSet, measureValueSet);
    }

    public static void commitLocationSearch(boolean useSdk, boolean success, String errorCode, String errorDetail) {
        initStatistic();

        DimensionValueSet valueSet = DimensionValueSet.create();
        // useSdk and success become "true"/"false" strings in the same way as the other boolean
        // dimensions.
        valueSet.setValue(DIMENSION_USE_SDK, String.valueOf(useSdk));
        valueSet.setValue(DIMENSION_SUCCESS, String.valueOf(success));
        valueSet.setValue(DIMENSION_ERROR_CODE, errorCode);
        valueSet.setValue(DIMENSION_ERROR_DETAIL, errorDetail);
        MeasureValueSet measureValueSet = MeasureValueSet.create();

        Tracker2.getStatistics().commit(MODULE, POINT_LOCATION_SEARCH, valueSet, measureValueSet);
    }

    public static void commitLocationSearchCall(String bizType, String trigger) {
        initStatistic();

        DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue(DIMENSION_BIZ_TYPE, bizType);
        valueSet.setValue(DIMENSION_TRIGGER, trigger);
        // The grey-switch state is recorded alongside each search call, so the same trigger can be
        // compared with the switch on and off.
        valueSet.setValue(DIMENSION_REDUCE_SEARCH, String.valueOf(GrayUtil.reduceMapRoundSearch()));
        MeasureValueSet measureValueSet = MeasureValueSet.create();

        Tracker2.getStatistics().commit(MODULE, POINT_LOCATION_SEARCH_CALL, valueSet, measureValueSet);
    }

    public static void commitTouchEventInterval(long start, long end) {
        // Both stamps must be positive and end strictly after start. For example, start=1000 and
        // end=1350 commit interval 350, while end=start or a zero stamp commits nothing and skips
        // registration.
        if (start > 0 && end > 0 && end > start) {
            initStatistic();

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue(MEASURE_INTERVAL, end - start);
            // The empty DimensionValueSet matches the empty DimensionSet registered for this
            // point.
            Tracker2.getStatistics().commit(MODULE, POINT_TOUCH_EVENT, DimensionValueSet.create(), measureValueSet);
        }
    }
}
