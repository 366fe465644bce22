/*
 * Reports mini-app pull events to the Tracker2 app monitor under one module and point pair, and
 * raises alarms through MiniVipAlarm. The init block registers the six dimensions and an empty
 * measure set once, when the object is first accessed. As a result, every later commit from
 * reportEvent uses that same layout. reportListEvent classifies each bean by its scheme into one
 * of two sources and sends one reportEvent per bean.
 */
package com.alibaba.lightapp.runtime.pull

import android.net.Uri
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniVipAlarm
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import taurus.Tracker2

object MiniPullMonitor {

    /**
     * Runs once, the first time the object is used, so registration always happens before any
     * commit from reportEvent.
     */
    init {
        registerMonitor()
    }

    /**
     * 监控点
     */
    private const val MONITOR_PULL_MODULE_NAME = "MiniApp"
    private const val MONITOR_PULL_EVENT_POINT = "MiniPull"

    /**
     * 维度名称
     */
    private const val DIMENSION_EVENT_KEY = "event"
    private const val DIMENSION_RPC_KEY = "rpc"
    private const val DIMENSION_SUCCESS_KEY = "success"
    private const val DIMENSION_SOURCE_KEY = "source"
    private const val DIMENSION_TYPE_KEY = "type"
    private const val DIMENSION_ERROR_KEY = "errorCode"

    /**
     * 维度值
     */
    private const val SOURCE_DD = "DD"
    private const val SOURCE_ALIPAY = "Alipay"


    /**
     * 注册拉起监控：维度为事件、拉起端、类别、是否rpc、是否成功和错误码
     */
    private fun registerMonitor() {

        // These dimension names must stay in step with the keys that reportEvent sets on each
        // DimensionValueSet.
        val dimensionSet = DimensionSet.create()
        dimensionSet.addDimension(DIMENSION_EVENT_KEY)
        dimensionSet.addDimension(DIMENSION_SOURCE_KEY)
        dimensionSet.addDimension(DIMENSION_TYPE_KEY)
        dimensionSet.addDimension(DIMENSION_RPC_KEY)
        dimensionSet.addDimension(DIMENSION_SUCCESS_KEY)
        dimensionSet.addDimension(DIMENSION_ERROR_KEY)

        // No measures are registered, so each commit carries only dimension values and an empty
        // MeasureValueSet.
        val measureSet = MeasureSet.create()

        Tracker2.getInstance().register(MONITOR_PULL_MODULE_NAME, MONITOR_PULL_EVENT_POINT, dimensionSet, measureSet)
    }

    /**
     * 上报拉起数据
     */
    fun reportListEvent(
            dataList: List<MiniPullBean>?,
            type: String? = null,
            eventName: String? = null,
            isRpc: Boolean = false,
            success: Boolean = false,
            errCode: String? = null
    ) {
        // A null or empty list reports nothing.
        if (dataList.isNullOrEmpty()) {
            return
        }
        // Commits one data point per bean, not one per list. For example, a list of three beans
        // commits three points that differ only in their source value.
        for (data in dataList) {
            if (isAlipayApp(data)) {
                reportEvent(type, eventName, SOURCE_ALIPAY, isRpc, success, errCode)
            } else {
                reportEvent(type, eventName, SOURCE_DD, isRpc, success, errCode)
            }
        }
    }

    /**
     * 上报拉起事件
     */
    fun reportEvent(
            type: String? = null,
            eventName: String? = null,
            source: String? = null,
            isRpc: Boolean = false,
            success: Boolean = false,
            errCode: String? = null
    ) {
        // Any exception from building or committing the data point is only traced, so reporting
        // never throws to the caller.
        try {
            // 用于指定数据点中的维度信息
            val dimensionValueSet = DimensionValueSet.create()
            dimensionValueSet.setValue(DIMENSION_SOURCE_KEY, source)
            dimensionValueSet.setValue(DIMENSION_TYPE_KEY, type)
            dimensionValueSet.setValue(DIMENSION_EVENT_KEY, eventName)
            // Booleans are stored as strings through parseBoolean. For example, isRpc=true is sent
            // as rpc="1" and success=false as success="0".
            dimensionValueSet.setValue(DIMENSION_RPC_KEY, parseBoolean(isRpc))
            dimensionValueSet.setValue(DIMENSION_SUCCESS_KEY, parseBoolean(success))
            dimensionValueSet.setValue(DIMENSION_ERROR_KEY, errCode)

            val measureValueSet = MeasureValueSet.create()
            Tracker2.getInstance().commit(
                    MONITOR_PULL_MODULE_NAME,
                    MONITOR_PULL_EVENT_POINT,
                    dimensionValueSet,
                    measureValueSet
            )
        } catch (e: Exception) {
            MiniLogger.trace("mini_pull", "reportEvent: ", e.message, e.cause)
        }
    }


    /*
    * 上报拉起告警
    */
    fun alarm(event: String, code: String,  reason:String){
        // The three arguments go into the extra params map under fixed keys and are sent with a
        // fixed alarm code and the label PullNull.
        val extraErrorParams = mutableMapOf<String, String>()
        extraErrorParams["event"] = event
        extraErrorParams["code"] = code
        extraErrorParams["reason"] = reason

        MiniVipAlarm.alarm(2021080607, "PullNull", extraErrorParams)
    }

    /**
     * 是否是支付宝小程序
     */
    private fun isAlipayApp(data: MiniPullBean?): Boolean {
        // A null or invalid bean returns false, so reportListEvent tags it with SOURCE_DD.
        if (data == null || !data.isValid()) {
            return false
        }
        // The result is true only when the URI's scheme and host both match the two literals; a
        // parse failure falls back to false.
        return try {
            val uri = Uri.parse(data.scheme)
            uri.scheme == "dingtalk" && uri.host == "platformapi"
        } catch (e: Exception) {
            return false
        }
    }

    private fun parseBoolean(bool: Boolean): String {
        return if (bool) "1" else "0"
    }

}
