/*
 * Reports success, failure and timing of business actions, HTTP client calls and HTTP-request JS
 * API calls to the platform statistics service. Each public report method fills a
 * DimensionValueSet with string dimensions and a MeasureValueSet with numeric measures, then
 * passes both to commitPoint. On its first use, commitPoint registers the dimension and measure
 * layout of all three points, tracked by the shared registered flag, and then commits through the
 * STATISTICS artifact fetched from Doraemon. When that artifact is missing, registration and
 * commits are skipped without any error.
 */
package taurus;

import com.alibaba.android.dingtalk.common.enumeration.BizSourceEnum;
import com.alibaba.android.dingtalk.common.enumeration.CommonModuleEnum;
import com.alibaba.android.dingtalk.common.enumeration.ErrorCodeEnum;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.android.Foreground;

public class MpStatistics {

    /**
     * Every register and commit call here passes this module with one of the three point names
     * below, which keeps registration and commits paired by name.
     */
    private final static String COMMON_MODULE = "dt_common";
    private final static String MP_BIZ_MODULE_POINT = "mp_biz_module";
    private final static String MP_OK_HTTP_CLIENT_POINT = "mp_ok_http_client";
    private final static String MP_HTTP_REQUEST_JS_API_POINT = "mp_http_request_js_api";

    /**
     * These dimension keys are shared across points, and each report method sets exactly the keys
     * that its point declared in registerStatistics.
     */
    private final static String DIM_BIZ_MODULE = "biz_module";
    private final static String DIM_BIZ_ACTION = "biz_action";
    private final static String DIM_SOURCE = "source";
    private final static String DIM_BG = "bg";
    private final static String DIM_ERROR_CODE = "error_code";
    private final static String DIM_ERROR_REASON = "error_reason";
    private final static String DIM_VER = "ver";
    private final static String DIM_STATUS_CODE = "status_code";
    private final static String DIM_NETWORK_CONNECTED = "network_is_connected";
    private final static String DIM_SUCCESS = "success";
    private final static String MEASURE_COST_TIME = "costTime";
    private final static String MEASURE_BIZ_SUCCESS = "biz_success";
    /**
     * Set by commitPoint after its first registration, so later commits skip registering. A direct
     * call to registerStatistics does not set it.
     */
    private static boolean registered = false;

    /**
     * Defines each point's layout. The biz-module point has seven dimensions and both measures.
     * The HTTP client and JS API points record only biz_success and differ in that the JS API
     * point also has a source dimension.
     */
    public static void registerStatistics() {
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIM_BIZ_MODULE);
        dimensionSet.addDimension(DIM_BIZ_ACTION);
        dimensionSet.addDimension(DIM_SOURCE);
        dimensionSet.addDimension(DIM_BG);
        dimensionSet.addDimension(DIM_ERROR_CODE);
        dimensionSet.addDimension(DIM_ERROR_REASON);
        dimensionSet.addDimension(DIM_VER);
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEASURE_BIZ_SUCCESS);
        measureSet.addMeasure(MEASURE_COST_TIME);
        registerPoint(COMMON_MODULE, MP_BIZ_MODULE_POINT, dimensionSet, measureSet);

        DimensionSet okHttpClientDimension = DimensionSet.create();
        okHttpClientDimension.addDimension(DIM_STATUS_CODE);
        okHttpClientDimension.addDimension(DIM_NETWORK_CONNECTED);
        okHttpClientDimension.addDimension(DIM_ERROR_CODE);
        okHttpClientDimension.addDimension(DIM_ERROR_REASON);
        okHttpClientDimension.addDimension(DIM_SUCCESS);
        okHttpClientDimension.addDimension(DIM_VER);
        MeasureSet okHttpClientMeasure = MeasureSet.create();
        okHttpClientMeasure.addMeasure(MEASURE_BIZ_SUCCESS);
        registerPoint(COMMON_MODULE, MP_OK_HTTP_CLIENT_POINT, okHttpClientDimension, okHttpClientMeasure);

        DimensionSet jsApi = DimensionSet.create();
        jsApi.addDimension(DIM_SOURCE);
        jsApi.addDimension(DIM_STATUS_CODE);
        jsApi.addDimension(DIM_NETWORK_CONNECTED);
        jsApi.addDimension(DIM_ERROR_CODE);
        jsApi.addDimension(DIM_ERROR_REASON);
        jsApi.addDimension(DIM_SUCCESS);
        jsApi.addDimension(DIM_VER);
        MeasureSet jsApiMeasure = MeasureSet.create();
        jsApiMeasure.addMeasure(MEASURE_BIZ_SUCCESS);
        registerPoint(COMMON_MODULE, MP_HTTP_REQUEST_JS_API_POINT, jsApi, jsApiMeasure);
    }

    /**
     * Looks up the artifact on every call instead of caching it; when the lookup returns null,
     * registration does nothing.
     */
    private static void registerPoint(final String module, final String point,
                                      final DimensionSet dimensionSet, final MeasureSet measureSet) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.register(module, point, dimensionSet, measureSet);
        }
    }


    /**
     * Commits one failed action with biz_success 0.0, so averaging biz_success over reports gives
     * a success rate, e.g. 3 failures and 1 success give 0.25. The module, source and errorCode
     * arguments must be non-null because their getters are called directly.
     */
    public static void reportBizFailure(CommonModuleEnum module, String action, BizSourceEnum source, ErrorCodeEnum errorCode, double costTime) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIM_BIZ_MODULE, module.getBiz());
        dimensionValueSet.setValue(DIM_BIZ_ACTION, action);
        dimensionValueSet.setValue(DIM_SOURCE, source.getSource());
        // Written as "1" when Foreground reports the app in the foreground and "0" otherwise.
        dimensionValueSet.setValue(DIM_BG, Foreground.get().isForeground() ? "1" : "0");
        dimensionValueSet.setValue(DIM_ERROR_CODE, errorCode.getErrorCode());
        dimensionValueSet.setValue(DIM_ERROR_REASON, errorCode.getErrorReason());
        // Fixed version tag, the same in every report in this class.
        dimensionValueSet.setValue(DIM_VER, "1.0");
        MeasureValueSet measureValue = MeasureValueSet.create();
        measureValue.setValue(MEASURE_BIZ_SUCCESS, 0.0);
        measureValue.setValue(MEASURE_COST_TIME, costTime);
        commitPoint(COMMON_MODULE, MP_BIZ_MODULE_POINT, dimensionValueSet, measureValue);

    }

    /**
     * Counterpart of reportBizFailure using the same point, with biz_success 1.0, error_code "0"
     * and an empty error_reason, so successes and failures differ only in these values.
     */
    public static void reportBizSuccess(CommonModuleEnum module, String action, BizSourceEnum source, double costTime) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIM_BIZ_MODULE, module.getBiz());
        dimensionValueSet.setValue(DIM_BIZ_ACTION, action);
        dimensionValueSet.setValue(DIM_SOURCE, source.getSource());
        dimensionValueSet.setValue(DIM_BG, Foreground.get().isForeground() ? "1" : "0");
        dimensionValueSet.setValue(DIM_ERROR_CODE, "0");
        dimensionValueSet.setValue(DIM_ERROR_REASON, "");
        dimensionValueSet.setValue(DIM_VER, "1.0");
        MeasureValueSet measureValue = MeasureValueSet.create();
        measureValue.setValue(MEASURE_BIZ_SUCCESS, 1.0);
        measureValue.setValue(MEASURE_COST_TIME, costTime);
        commitPoint(COMMON_MODULE, MP_BIZ_MODULE_POINT, dimensionValueSet, measureValue);
    }

    private static void commitPoint(final String module, final String point,
                                    final DimensionValueSet dimensionValueSet, final MeasureValueSet measureValueSet) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        // Lazy registration means callers never need to call registerStatistics before reporting.
        if (!registered && statistics != null) {
            registerStatistics();
            registered = true;
        }
        if (statistics != null) {
            statistics.commit(module, point, dimensionValueSet, measureValueSet);
        }
    }

    /**
     * Reports one HTTP client outcome. The statusCode is turned into text (404 becomes "404"), and
     * isSucc drives both the success dimension and the biz_success measure.
     */
    public static void reportHttpResult(int statusCode, String errorCode, String errorReason, boolean isSucc) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIM_STATUS_CODE, String.valueOf(statusCode));
        // Connectivity is sampled when the report is made, not when the request ran.
        dimensionValueSet.setValue(DIM_NETWORK_CONNECTED, ActivityUtils.isNetworkConnected(AppContextProvider.getContext()) ? "1" : "0");
        dimensionValueSet.setValue(DIM_ERROR_CODE, errorCode);
        dimensionValueSet.setValue(DIM_ERROR_REASON, errorReason);
        dimensionValueSet.setValue(DIM_SUCCESS, isSucc ? "1" : "0");
        dimensionValueSet.setValue(DIM_VER, "1.0");
        MeasureValueSet measureValue = MeasureValueSet.create();
        measureValue.setValue(MEASURE_BIZ_SUCCESS, isSucc ? 1.0 : 0.0);
        commitPoint(COMMON_MODULE, MP_OK_HTTP_CLIENT_POINT, dimensionValueSet, measureValue);
    }

    /**
     * Same as reportHttpResult but committed to the JS API point, with the caller's source string
     * added as a dimension.
     */
    public static void reportJsApiResult(String source, int statusCode, String errorCode, String errorReason, boolean isSucc) {
        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIM_SOURCE, source);
        dimensionValueSet.setValue(DIM_STATUS_CODE, String.valueOf(statusCode));
        dimensionValueSet.setValue(DIM_NETWORK_CONNECTED, ActivityUtils.isNetworkConnected(AppContextProvider.getContext()) ? "1" : "0");
        dimensionValueSet.setValue(DIM_ERROR_CODE, errorCode);
        dimensionValueSet.setValue(DIM_ERROR_REASON, errorReason);
        dimensionValueSet.setValue(DIM_SUCCESS, isSucc ? "1" : "0");
        dimensionValueSet.setValue(DIM_VER, "1.0");
        MeasureValueSet measureValue = MeasureValueSet.create();
        measureValue.setValue(MEASURE_BIZ_SUCCESS, isSucc ? 1.0 : 0.0);
        commitPoint(COMMON_MODULE, MP_HTTP_REQUEST_JS_API_POINT, dimensionValueSet, measureValue);
    }

    // 只构建统计数据, 不提交
    public static void reportSceneCost(String scene, long costTime) {
        final DimensionValueSet valueSet = DimensionValueSet.create();
        valueSet.setValue("scene", scene);
        valueSet.setValue(DIM_VER, "1.0");
        final MeasureValueSet measureValueSet = MeasureValueSet.create();
        measureValueSet.setValue(MEASURE_COST_TIME, costTime);
    }

}
