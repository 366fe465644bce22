/*
 * Reports Flutter runtime metrics under the module tag "flutter". initStatistics declares the
 * dimension and measure names for the engine-create, lazy-load-init, framework-exception,
 * api-exception and api-response events. Each commit method fills a DimensionValueSet and a
 * MeasureValueSet under those same names and passes them to Tracker2.getStatistics().commit. Every
 * public method first calls GaeaConfigInterface.c().a with FLUTTER_STATISTIC_ENABLED and true, and
 * returns without doing anything when that yields false. The check is made again on every call,
 * not stored. The public string constants give callers matching code and channel labels.
 */
package taurus;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class FlutterStatistics2 {
    //统计模块名
    private static final String FLUTTER_TAG = "flutter";

    //引擎创建耗时模型
    private static final String ENGINE_CREATE_EVENT = "engine_create";

    //framework异常
    private static final String FRAMEWORK_EXCEPTION_EVENT = "framework_exception";

    //flutter懒加载初始化
    private static final String LAZYLOAD_INIT_EVENT = "flutter_lazyload_init";

    //api异常
    private static final String API_EXCEPTION_EVENT = "api_exception";

    //api执行结果
    private static final String API_RESPONSE_EVENT = "api_response";

    //异常位置
    private static final String POINT_DIMENSION = "point";

    //错误码
    private static final String ERROR_CODE_DIMENSION = "errcode";

    //错误信息
    private static final String ERROR_MSG_DIMENSION = "errmsg";

    //页面
    private static final String PAGE_DIMENSION = "page";

    //api调用统计相关指标
    private static final String PLUGIN_DIMENSION = "plugin";
    private static final String ACTION_DIMENSION = "action";
    private static final String API_CODE_DIMENSION = "apicode";


    //耗时
    private static final String DURATION_MEASURE = "duration";

    /**
     * These are result codes written as errcode values; CODE_OK is the one
     * commitEngineCreateSuccess writes. Several groups reuse the same strings: CODE_CHANNEL_100,
     * CODE_ENGINE_100 and CODE_FRAMEWORK_100 are all "100", so a recorded code alone does not tell
     * which group produced it.
     */
    public static final String CODE_OK = "0";
    public static final String CODE_CHANNEL_100 = "100";
    public static final String CODE_LAZYLOAD_FAILED = "111";

    public static final String CHANNEL_KEY = "channel";

    public static final String CODE_ENGINE_100 = "100";
    public static final String CODE_ENGINE_101 = "101";
    public static final String CODE_ENGINE_102 = "102";

    public static final String DISPATCH_CHANNEL = "dispatch";
    public static final String DART_CALL_NATIVE_METHOD = "dartCallNative";

    public static final String OPEN_PAGE_METHOD = "openpage";

    public static final String CODE_200 = "200";

    public static final String FRAMEWORK_CHANNEL = "framework";
    public static final String CODE_FRAMEWORK_100 = "100";
    public static final String CODE_FRAMEWORK_101 = "101";
    public static final String CODE_FRAMEWORK_102 = "102";

    //boost流程
    public static final String BOOST_CHANNEL = "boost";
    public static final String CODE_BOOST_200 = "200";
    public static final String CODE_BOOST_201 = "201";

    public static final String CODE_KEY = "code";
    public static final String CODE_300 = "300";

    //api dispatch
    public static final String API_DISPATCH_EVENT = "api_dispatch";

    public static final String CODE_400 = "400";
    public static final String CODE_401 = "401";

    /**
     * 初始化上报维度信息
     */
    public static void initStatistics() {
        // Registration is skipped as a whole when this call yields false, the same condition that
        // makes every commit method return early.
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FLUTTER_STATISTIC_ENABLED, true)) {
            return;
        }
        // Registration uses the artifact looked up here, while the commit methods go through
        // Tracker2.getStatistics(). The names declared below must match the keys those methods
        // set: engine_create declares errcode, errmsg and the duration measure, which
        // commitEngineCreate fills.
        Statistics s = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionSet engineDimensionSet = DimensionSet.create();
        engineDimensionSet.addDimension(ERROR_CODE_DIMENSION);
        engineDimensionSet.addDimension(ERROR_MSG_DIMENSION);
        MeasureSet engineMeasureSet = MeasureSet.create();
        engineMeasureSet.addMeasure(DURATION_MEASURE);
        s.register(FLUTTER_TAG, ENGINE_CREATE_EVENT, engineDimensionSet, engineMeasureSet);
        s.register(FLUTTER_TAG, LAZYLOAD_INIT_EVENT, engineDimensionSet, engineMeasureSet);
        // Despite its name this variable holds dimensions (point and errcode). The
        // framework_exception event gets an empty MeasureSet because commitFrameworkException
        // commits no measures.
        DimensionSet exceptionMeasureSet = DimensionSet.create();
        exceptionMeasureSet.addDimension(POINT_DIMENSION);
        exceptionMeasureSet.addDimension(ERROR_CODE_DIMENSION);
        s.register(FLUTTER_TAG, FRAMEWORK_EXCEPTION_EVENT, exceptionMeasureSet, MeasureSet.create());
        DimensionSet apiExceptionSet = DimensionSet.create();
        apiExceptionSet.addDimension(POINT_DIMENSION);
        apiExceptionSet.addDimension(ERROR_CODE_DIMENSION);
        s.register(FLUTTER_TAG, API_EXCEPTION_EVENT, apiExceptionSet, MeasureSet.create());

        // api_response carries four dimensions and no measure; commitApiResponse sets all four,
        // turning the int apiCode into a string.
        DimensionSet apiResponseSet = DimensionSet.create();
        apiResponseSet.addDimension(PAGE_DIMENSION);
        apiResponseSet.addDimension(PLUGIN_DIMENSION);
        apiResponseSet.addDimension(ACTION_DIMENSION);
        apiResponseSet.addDimension(API_CODE_DIMENSION);
        s.register(FLUTTER_TAG, API_RESPONSE_EVENT, apiResponseSet, MeasureSet.create());
    }


    /**
     * flutter懒加载初始化耗时统计
     *
     * @param duration 耗时
     */
    public static void commitLazyloadInit(long duration) {
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FLUTTER_STATISTIC_ENABLED, true)) {
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue(ERROR_CODE_DIMENSION, CODE_LAZYLOAD_FAILED);
        dimension.setValue(ERROR_MSG_DIMENSION, "");
        MeasureValueSet measure = MeasureValueSet.create();
        // The duration is stored as given; the caller measures the elapsed time and picks its
        // unit.
        measure.setValue(DURATION_MEASURE, duration);
        Tracker2.getStatistics().commit(FLUTTER_TAG, LAZYLOAD_INIT_EVENT, dimension, measure);
    }

    /**
     * 引擎创建耗时统计-成功
     *
     * @param duration 耗时
     */
    public static void commitEngineCreateSuccess(long duration) {
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FLUTTER_STATISTIC_ENABLED, true)) {
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        // Success is reported as errcode CODE_OK ("0") with an empty errmsg, the same shape
        // commitEngineCreate uses. Success and failure therefore land in one event and differ only
        // by their dimension values.
        dimension.setValue(ERROR_CODE_DIMENSION, CODE_OK);
        dimension.setValue(ERROR_MSG_DIMENSION, "");
        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue(DURATION_MEASURE, duration);
        Tracker2.getStatistics().commit(FLUTTER_TAG, ENGINE_CREATE_EVENT, dimension, measure);
    }

    /**
     * 引擎创建耗时统计
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     * @param duration  耗时
     */
    public static void commitEngineCreate(String errorCode, String errorMsg, long duration) {
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FLUTTER_STATISTIC_ENABLED, true)) {
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        // errorCode and errorMsg are stored unchanged, so the caller decides which code string, if
        // any, is recorded.
        dimension.setValue(ERROR_CODE_DIMENSION, errorCode);
        dimension.setValue(ERROR_MSG_DIMENSION, errorMsg);
        MeasureValueSet measure = MeasureValueSet.create();
        measure.setValue(DURATION_MEASURE, duration);
        Tracker2.getStatistics().commit(FLUTTER_TAG, ENGINE_CREATE_EVENT, dimension, measure);
    }

    /**
     * api异常统计
     *
     * @param point     异常位置
     * @param errorCode 错误码
     */
    public static void commitApiException(String point, String errorCode) {
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FLUTTER_STATISTIC_ENABLED, true)) {
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue(POINT_DIMENSION, point);
        dimension.setValue(ERROR_CODE_DIMENSION, errorCode);
        // An empty MeasureValueSet is sent because api_exception was registered with no measures;
        // only the point and errcode dimensions carry data.
        MeasureValueSet measure = MeasureValueSet.create();
        Tracker2.getStatistics().commit(FLUTTER_TAG, API_EXCEPTION_EVENT, dimension, measure);
    }

    /**
     * framework异常统计
     *
     * @param point     异常位置
     * @param errorCode 错误码
     */
    public static void commitFrameworkException(String point, String errorCode) {
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FLUTTER_STATISTIC_ENABLED, true)) {
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue(POINT_DIMENSION, point);
        dimension.setValue(ERROR_CODE_DIMENSION, errorCode);
        MeasureValueSet measure = MeasureValueSet.create();
        // This has the same shape as commitApiException but is committed under
        // framework_exception. The two kinds of exception are counted apart even when point and
        // code are identical.
        Tracker2.getStatistics().commit(FLUTTER_TAG, FRAMEWORK_EXCEPTION_EVENT, dimension, measure);
    }

    /**
     * api调用结果统计,这里是所有返回都统计成点的形式,需要注意统计过度
     *
     * @param page    页面
     * @param plugin  模块
     * @param action  方法
     * @param apiCode 错误码
     */
    public static void commitApiResponse(String page, String plugin, String action, int apiCode) {
        if (!GaeaConfigInterface.getInstance().getBooleanValue(GaeaConfigKey.FLUTTER_STATISTIC_ENABLED, true)) {
            return;
        }
        DimensionValueSet dimension = DimensionValueSet.create();
        dimension.setValue(PAGE_DIMENSION, page);
        dimension.setValue(PLUGIN_DIMENSION, plugin);
        dimension.setValue(ACTION_DIMENSION, action);
        // String.valueOf converts the int code because the dimension values here are strings, so
        // apiCode 401 is recorded as "401". page, plugin and action go in unchanged.
        dimension.setValue(API_CODE_DIMENSION, String.valueOf(apiCode));
        MeasureValueSet measure = MeasureValueSet.create();
        Tracker2.getStatistics().commit(FLUTTER_TAG, API_RESPONSE_EVENT, dimension, measure);
    }
}
