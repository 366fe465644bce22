/*
 * Samples memory and CPU use of each page at activity lifecycle points. start registers one
 * listener with AppStateTracker, and stop removes that same listener. Each create, resume, stop or
 * destroy callback queues an idle handler on the current thread's message queue, and that handler
 * later calls buildMemoInfo and buildCpuInfo. A create callback also resets the CPU baselines, so
 * CPU rates are measured from the most recently created activity.
 */
package com.alibaba.taurus.android.performance.core.monitor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.doraemon.impl.health.Statistics.power.CPUTimeUtils
import taurus.MemoryStats
import taurus.TaurusLogger

/**
 * 页面生命周期健康监控，包括内存和CPU
 */
object PageLifecycleHealthMonitor {
    private val TAG: String = "PageLifecycleMemoryMonitor"

    /**
     * One-letter codes are stored in the state field of each snapshot and appear in the logged
     * JSON.
     */
    private val STATE_CREATED: String = "C"
    private val STATE_RESUMED: String = "R"
    private val STATE_STOPPED: String = "S"
    private val STATE_DESTROYED: String = "D"

    /**
     * Null means not yet known and false means a CPU read threw; buildCpuInfo returns data only
     * when this is true.
     */
    private var cpuMonitorEnabled: Boolean? = null

    private val lifecycleListener = LifecycleStateListener()

    fun start() {
        TaurusLogger.info(TAG, "Start page lifecycle monitor!")

        AppStateTracker.getInstance().registerListener(lifecycleListener)
    }

    fun stop() {
        TaurusLogger.info(TAG, "Stop page lifecycle monitor!")

        AppStateTracker.getInstance().unregisterListener(lifecycleListener)
    }

    /**
     * memoryRate is used Java heap over the maximum heap, so 192 MB of 256 MB gives 0.75.
     * MemoryAlarmIdleHandler alarms when this is above 0.8.
     */
    internal fun buildMemoInfo(activity: Activity, state: String): PageMemoInfo {
        val pageMemoInfo = PageMemoInfo(
            activity.javaClass.simpleName,
            state,
            MemoryStats.read().totalMemory(),
            (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()).toFloat() /
                Runtime.getRuntime().maxMemory()
        )

        return pageMemoInfo
    }

    /**
     * Needs a Looper on the calling thread, because the handler is added to that thread's own
     * queue.
     */
    private fun scheduleMemoryCheck(activity: Activity, state: String) {
        // 用户空闲时统计页面内存信息
        Looper.myQueue()
            .addIdleHandler(MemoryAlarmIdleHandler(activity, state))
    }

    /**
     * CPU time is compared with the baselines from the last activity creation.
     */
    internal fun buildCpuInfo(activity: Activity, state: String): PageCpuInfo? {
        var cpuInfo: PageCpuInfo? = null

        if (this.cpuMonitorEnabled == true) {
            val cpuTotalTime = getCpuTotalTime()
            val appCpuTimeInfo = CPUTimeUtils.getCPUTimeByApp(activity.applicationContext)
            val appCpuTime = appCpuTimeInfo.stime + appCpuTimeInfo.utime

            // 整数运算，结果保留两位小数
            val cpuTotalDelta = cpuTotalTime - baseCpuTotalTime
            val cpuRatePercent =
                if (cpuTotalDelta != 0L) (appCpuTime - baseAppCpuTime) * 100 / cpuTotalDelta else 0L

            cpuInfo = PageCpuInfo(
                activity.javaClass.simpleName, state, cpuRatePercent.toFloat() / 100
            )
        }

        return cpuInfo
    }


    // =============== CPU - start ===============

    private var baseCpuTotalTime: Long = 0
    /**
     * Both baselines are written only by updateBaselines.
     */
    private var baseAppCpuTime: Long = 0

    private fun getCpuTotalTime(): Long {
        var cpuTotalTime: Long = 0

        // While the flag is unset, a read that works turns CPU sampling on and a throwing read
        // disables it for good and 0 is returned. When the flag is false, 0 is always returned.
        if (null == this.cpuMonitorEnabled) {
            try {
                cpuTotalTime = CPUTimeUtils.getCPUTotalTime()
                this.cpuMonitorEnabled = true
            } catch (e: Throwable) {
                this.cpuMonitorEnabled = false
            }
        } else if (this.cpuMonitorEnabled == true) {
            cpuTotalTime = CPUTimeUtils.getCPUTotalTime()
        }

        return cpuTotalTime
    }

    // =============== CPU - end ===============


    private class LifecycleStateListener : AppStateTracker.ActivityLifecycleListener {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            val context = activity
                .getApplicationContext()

            // Baselines are reset before the check is queued, so the create-state sample measures
            // from this point.
            updateBaselines(context)

            scheduleMemoryCheck(activity, STATE_CREATED)
        }

        override fun onActivityResumed(activity: Activity) {
            scheduleMemoryCheck(activity, STATE_RESUMED)
        }

        override fun onActivityStopped(activity: Activity) {
            scheduleMemoryCheck(activity, STATE_STOPPED)
        }

        override fun onActivityDestroyed(activity: Activity) {
            scheduleMemoryCheck(activity, STATE_DESTROYED)
        }

        private fun updateBaselines(context: Context) {
            baseCpuTotalTime = getCpuTotalTime()

            // The app baseline changes only when the flag is true. Otherwise it keeps its earlier
            // value.
            if (cpuMonitorEnabled == true) {
                val appCpuTimeInfo = CPUTimeUtils.getCPUTimeByApp(
                    context
                )
                baseAppCpuTime = appCpuTimeInfo.stime + appCpuTimeInfo.utime
            }
        }
    }

    data class PageMemoInfo(
        val pageName: String,
        val state: String,
        val totalMemory: Float,
        val memoryRate: Float
    )

    data class PageCpuInfo(
        val pageName: String,
        val state: String,
        val cpuRate: Float
    )
}
