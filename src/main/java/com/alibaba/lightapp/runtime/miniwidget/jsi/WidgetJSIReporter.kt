/*
 * Reports JSI-related widget monitoring points to Tracker2. The init block runs once, on first
 * access to the object, and registers one module and event point with six dimensions and five
 * measures. Both report methods then commit to that same module and point, so every key they set
 * must be one registered there. reportEvent records one step's outcome with all dimensions and an
 * optional cost time, while reportEventTimes sets only the event dimension plus whichever counts
 * are given. Exceptions thrown while building or committing values are caught and logged, not
 * passed to callers.
 */
package com.alibaba.lightapp.runtime.miniwidget.jsi

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import taurus.Tracker2

/**
 * JSI Report
 *
 * 这里用作打点上报需要，统计jsi相关埋点loggers
 */
object WidgetJSIReporter {
    /**
     * Used by registration and by both commits; a commit must name the same module and point it
     * was registered under, so these two values stay shared.
     */
    private const val MONITOR_WIDGET_JSI_MODULE_NAME = "widget_jsi_monitor"
    private const val MONITOR_WIDGET_JSI_EVENT_POINT = "widget_jsi_event"

    /**
     * The keys used during registration are declared further down, but as const vals they are
     * compile-time constants inlined where used, so their declaration order does not matter.
     */
    init {
        registerMonitor()
    }

    /**
     * 注册LoggerV2
     */
    private fun registerMonitor() {
        //定义 事件维度。 Id + condition + 事件维度
        val dimensionSet = DimensionSet.create()
        dimensionSet.addDimension(DIMENSION_APPID_KEY)
        dimensionSet.addDimension(DIMENSION_WIDGET_NAME_KEY)
        dimensionSet.addDimension(DIMENSION_SUCCESS_KEY)
        dimensionSet.addDimension(DIMENSION_EVENT_KEY)
        dimensionSet.addDimension(DIMENSION_CODE_KEY)
        dimensionSet.addDimension(DIMENSION_REASON_KEY)
        //定义 指标
        val measureSet = MeasureSet.create()
        // reportEvent fills only the cost time and reportEventTimes only the four counts; a commit
        // may leave any measure unset.
        measureSet.addMeasure(MEASURE_COST_TIME_KEY)
        measureSet.addMeasure(MEASURE_DETECT_TIMES)
        measureSet.addMeasure(MEASURE_DETECT_SUCCESS_TIMES)
        measureSet.addMeasure(MEASURE_FORMAT_TIMES)
        measureSet.addMeasure(MEASURE_FORMAT_SUCCESS_TIMES)
        //注册到logger2 sdk
        Tracker2.b().register(MONITOR_WIDGET_JSI_MODULE_NAME, MONITOR_WIDGET_JSI_EVENT_POINT, dimensionSet, measureSet)
    }

    /**
     * 上报各类event
     */
    @JvmOverloads
    fun reportEvent(
        appId: String?,
        widgetName: String?,
        event: String?,
        success: Boolean,
        costTime: Long? = null,
        code: String? = null,
        reason: String? = null,
    ) {
        try {
            val dimensionVal = DimensionValueSet.create()
            dimensionVal.setValue(DIMENSION_APPID_KEY, appId)
            dimensionVal.setValue(DIMENSION_WIDGET_NAME_KEY, widgetName)
            // Dimension values are strings, so the flag is sent as "true" or "false".
            dimensionVal.setValue(DIMENSION_SUCCESS_KEY, success.toString())
            dimensionVal.setValue(DIMENSION_EVENT_KEY, event)
            dimensionVal.setValue(DIMENSION_CODE_KEY, code)
            dimensionVal.setValue(DIMENSION_REASON_KEY, reason)
            val measureVal = MeasureValueSet.create()
            // Set only when a timing was given; otherwise the committed measure set is empty.
            costTime?.let {
                measureVal.setValue(MEASURE_COST_TIME_KEY, it)
            }
            Tracker2.b().commit(MONITOR_WIDGET_JSI_MODULE_NAME, MONITOR_WIDGET_JSI_EVENT_POINT, dimensionVal, measureVal)
        } catch (e: Exception) {
            MiniLogger.traceWidget("TAG", "reportEvent: ${e.message}")
        }
    }

    /**
     * Generates Java overloads that drop trailing defaults, e.g. reportEventTimes(event, 5, 4)
     * leaves both detect counts null and sets only the two format measures.
     */
    @JvmOverloads
    fun reportEventTimes(
        event: String?,
        formatTimes: Int? = null,
        formatSuccTimes: Int? = null,
        detectTimes: Int? = null,
        detectSuccTimes: Int? = null,
    ) {
        try {
            val dimensionVal = DimensionValueSet.create()
            // Only the event dimension is set; appId, widgetName, success, code and reason stay
            // unset for count reports.
            dimensionVal.setValue(DIMENSION_EVENT_KEY, event)
            val measureVal = MeasureValueSet.create()
            formatTimes?.let {
                measureVal.setValue(MEASURE_FORMAT_TIMES, it)
            }
            formatSuccTimes?.let{
                measureVal.setValue(MEASURE_FORMAT_SUCCESS_TIMES, it)
            }
            detectTimes?.let{
                measureVal.setValue(MEASURE_DETECT_TIMES, it)
            }
            detectSuccTimes?.let{
                measureVal.setValue(MEASURE_DETECT_SUCCESS_TIMES, it)
            }
            Tracker2.b().commit(MONITOR_WIDGET_JSI_MODULE_NAME, MONITOR_WIDGET_JSI_EVENT_POINT, dimensionVal, measureVal)
        } catch (e: Exception) {
            // Logs the same message prefix as reportEvent, so the log text alone does not tell
            // which of the two methods failed.
            MiniLogger.traceWidget("TAG", "reportEvent: ${e.message}")
        }
    }

    /**
     * Values callers pass as the event argument; they end up in the event dimension.
     */
    const val DIMENSION_EVENT_INIT_JSI_ENGINE = "init_jsi_engine"
    const val DIMENSION_EVENT_DOWNLOAD_RES = "download_res"
    const val DIMENSION_EVENT_EXEC_MINI_APP_JS = "exec_js"
    const val DIMENSION_EVENT_EACH_VO = "each_vo"
    const val DIMENSION_EVENT_PATCH_VO = "patch_vo"
    const val DIMENSION_EVENT_UNKNOWN_TYPE_INIT = "no_type_init"
    const val DIMENSION_EVENT_META_DETECTOR = "meta_detect"
    const val DIMENSION_EVENT_META_RPC = "meta_rpc"
    const val DIMENSION_EVENT_FORMAT_DATA = "format_data"

    /**metric指标定义*/
    private const val DIMENSION_APPID_KEY = "appId"
    private const val DIMENSION_WIDGET_NAME_KEY = "widgetName"
    private const val DIMENSION_SUCCESS_KEY = "success"
    private const val DIMENSION_EVENT_KEY = "event"
    private const val DIMENSION_CODE_KEY = "code"
    private const val DIMENSION_REASON_KEY = "reason"
    private const val MEASURE_COST_TIME_KEY = "jsi_cost_time"
    private const val MEASURE_DETECT_TIMES = "detect_times"
    private const val MEASURE_DETECT_SUCCESS_TIMES = "detect_succ_times"
    private const val MEASURE_FORMAT_TIMES = "format_times"
    private const val MEASURE_FORMAT_SUCCESS_TIMES = "format_succ_times"
}
