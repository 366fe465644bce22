/*
 * Registers and commits monitoring points for engine pre-load and lazy-load initialization, page
 * loads and API calls, all under one module name through the STATISTICS artifact. registerMetrics
 * declares the dimension and measure names for each point, and every commit method fills in values
 * under those same keys. Each commit records a single result measure, 1.0 for success and 0.0 for
 * failure, plus string dimensions. The public success and failure helpers fix the point name and
 * fill in nulls or -1 for the fields that do not apply.
 */
package taurus;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class FlutterStatistics {

    /**
     * The four public point names are the pointFiled or pointField values that callers pass to the
     * commit methods.
     */
    public static final String PRE_LOAD_INIT = "FlutterEnginePreLoadInit";

    public static final String LAZY_LOAD_INIT = "FlutterEngineLazyLoadInit";

    public static final String PAGES_LOAD = "FlutterPagesLoad";

    public static final String API_CALL = "FlutterApiCall";

    private static final String MODULE_NAME = "Flutter_Hummer";

    /**
     * value接口结果
     */
    private static final String KEY_RESULT = "result";

    private static final String KEY_ERROR_CODE = "errorCode";

    private static final String KEY_ERROR_MSG = "errorMsg";

    private static final String KEY_PAGE = "flutterPageName";

    private static final String KEY_IS_LAZY = "isLazyLoad";

    private static final String KEY_FLUTTER_API = "flutterApi";

    /**
     * 页面加载时间
     */
    private static final String KEY_PAGE_LOAD_TIME = "pageLoadTime";

    /**
     * 动态、静态页面统计标识
     */
    private static final String KEY_IS_DYNAMIC = "isDynamic";

    /**
     * 注册监控接口对应的字段
     */
    public static void registerMetrics() {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        // One measure set with the single result measure is shared by all four points.
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(KEY_RESULT);

        // Both engine-init points use the same dimensions, so commitEvent can serve either one.
        DimensionSet engineInitDimension = DimensionSet.create();
        engineInitDimension.addDimension(KEY_ERROR_CODE);
        engineInitDimension.addDimension(KEY_ERROR_MSG);


        // FlutterEnginePreLoadInit
        statistics.register(MODULE_NAME, PRE_LOAD_INIT, engineInitDimension, measureSet);

        // FlutterEngineLazyLoadInit
        statistics.register(MODULE_NAME, LAZY_LOAD_INIT, engineInitDimension, measureSet);

        // These names have to match the keys that commitPageLoad sets.
        DimensionSet pagesDimension = DimensionSet.create();
        pagesDimension.addDimension(KEY_ERROR_CODE);
        pagesDimension.addDimension(KEY_ERROR_MSG);
        pagesDimension.addDimension(KEY_IS_LAZY);
        pagesDimension.addDimension(KEY_PAGE);
        pagesDimension.addDimension(KEY_PAGE_LOAD_TIME);
        pagesDimension.addDimension(KEY_IS_DYNAMIC);

        // FlutterPagesLoad
        statistics.register(MODULE_NAME, PAGES_LOAD, pagesDimension, measureSet);

        // These names have to match the keys that commitApiCall sets.
        DimensionSet apiDimension = DimensionSet.create();
        apiDimension.addDimension(KEY_ERROR_CODE);
        apiDimension.addDimension(KEY_ERROR_MSG);
        apiDimension.addDimension(KEY_FLUTTER_API);
        apiDimension.addDimension(KEY_IS_LAZY);

        // FlutterApiCall
        statistics.register(MODULE_NAME, API_CALL, apiDimension, measureSet);
    }

    public static void commitPreLoad(String pointFiled) {
        // The point name is a parameter, so the same method commits either PRE_LOAD_INIT or
        // LAZY_LOAD_INIT. Success leaves both error dimensions null.
        commitEvent(pointFiled, true, null, null);
    }

    public static void commitPreLoadFailure(String pointFiled, String errCode, String errMsg) {
        commitEvent(pointFiled,false, errCode, errMsg);
    }

    private static void commitEvent(String pointFiled, boolean isSuc, String errorCode, String errMsg) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(KEY_ERROR_CODE, errorCode);
        dimensionValueSet.setValue(KEY_ERROR_MSG, errMsg);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(KEY_RESULT, isSuc ? 1.0: 0.0);
        statistics.commit(MODULE_NAME, pointFiled, dimensionValueSet, measureValueSet);
    }

    public static void commitPageLoad(String pointField, boolean isSuc, boolean lazyLoad, boolean isDynamic, String page, long pageLoadTime, String errorCode, String errMsg) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(KEY_ERROR_CODE, errorCode);
        dimensionValueSet.setValue(KEY_ERROR_MSG, errMsg);
        dimensionValueSet.setValue(KEY_PAGE, page);
        // Booleans are stored as the strings "1" and "0" because dimensions hold strings.
        dimensionValueSet.setValue(KEY_IS_LAZY, lazyLoad ? "1" : "0");
        dimensionValueSet.setValue(KEY_IS_DYNAMIC, isDynamic ? "1" : "0");
        // Milliseconds are converted to seconds as a float, so 1500 becomes "1.5". A zero or
        // negative time gives an empty string, which is how the -1 from commitPageLoadFailure
        // leaves the dimension blank.
        String pageLoadTimeStr = pageLoadTime > 0 ? String.valueOf(pageLoadTime / 1000.f) : "";
        dimensionValueSet.setValue(KEY_PAGE_LOAD_TIME, pageLoadTimeStr);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(KEY_RESULT, isSuc ? 1.0 : 0.0);
        statistics.commit(MODULE_NAME, pointField, dimensionValueSet, measureValueSet);
    }

    public static void commitPageLoadSuccess(boolean lazyLoad, boolean isDynamic, String page, long pageLoadTime) {
        commitPageLoad(PAGES_LOAD, true, lazyLoad, isDynamic, page, pageLoadTime, null, null);

    }

    public static void commitPageLoadFailure(boolean lazyLoad, boolean isDynamic, String page, String errCode, String errMsg) {
        // Failures carry no load time, so -1 is passed and the time dimension ends up empty.
        commitPageLoad(PAGES_LOAD, false, lazyLoad, isDynamic, page, -1, errCode, errMsg);
    }

    /**
     * This is private and is reached only through the success and failure helpers, both of which
     * pass API_CALL.
     */
    private static void commitApiCall(String pointField, boolean isSuc, boolean lazyLoad, String apiName, String errorCode, String errMsg) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(KEY_ERROR_CODE, errorCode);
        dimensionValueSet.setValue(KEY_ERROR_MSG, errMsg);
        dimensionValueSet.setValue(KEY_FLUTTER_API, apiName);
        dimensionValueSet.setValue(KEY_IS_LAZY, lazyLoad ? "1" : "0");

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(KEY_RESULT, isSuc ? 1.0 : 0.0);
        statistics.commit(MODULE_NAME, pointField, dimensionValueSet, measureValueSet);
    }

    public static void commitApiCallSuccess(boolean lazyLoad, String apiName) {
        commitApiCall(API_CALL, true, lazyLoad, apiName, null, null);
    }

    public static void commitApiCallFailure(boolean lazyLoad, String apiName, String errorCode, String errMsg) {
        commitApiCall(API_CALL, false, lazyLoad, apiName, errorCode, errMsg);
    }

    /** Commits a failed native API call of the Flutter bridge, as FlutterStatistics2 does. */
    public static void commitApiException(String point, String errorCode) {
        FlutterStatistics2.commitApiException(point, errorCode);
    }

    /** Commits an exception of the Flutter framework, as FlutterStatistics2 does. */
    public static void commitFrameworkException(String point, String errorCode) {
        FlutterStatistics2.commitFrameworkException(point, errorCode);
    }
}
