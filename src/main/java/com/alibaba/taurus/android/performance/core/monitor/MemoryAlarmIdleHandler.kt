/*
 * Runs once when the queue goes idle. It posts work to AppContextHolder's handler that builds
 * memory and CPU snapshots for one activity and state, logs both as JSON, and raises a low-memory
 * alarm when Java heap use is above 80% on Android M or later.
 */
package com.alibaba.taurus.android.performance.core.monitor

import android.app.Activity
import android.os.Build
import android.os.MessageQueue
import com.alibaba.fastjson.JSON
import com.alibaba.health.memory.monitor.DeviceRamLevel
import taurus.AppContextHolder
import taurus.MemoryHealthMonitor
import taurus.TaurusLogger
import taurus.TraceLogger2

/**
 * Keeps a strong reference to the activity until the posted work has run.
 */
internal class MemoryAlarmIdleHandler(private val activity: Activity, private val state: String) :
    MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        // 在UI线程的MessageQueue的空闲时执行任务, 不影响主流程
        AppContextHolder.getInstance().getHandler().post(object : Runnable {
            override fun run() {

                val pageMemoInfo =
                    PageLifecycleHealthMonitor.buildMemoInfo(activity, state)
                val pageCpuInfo: PageLifecycleHealthMonitor.PageCpuInfo? =
                    PageLifecycleHealthMonitor.buildCpuInfo(activity, state)

                TaurusLogger.info(
                    "PageLifecycleMemoryMonitor",
                    "Memory: " + JSON.toJSONString(pageMemoInfo) + ", CpuUsage: " + JSON.toJSONString(
                        pageCpuInfo
                    )
                )

                // For example, a memoryRate of 0.85 triggers the alarm, and exactly 0.8 does not.
                if (pageMemoInfo.memoryRate > 0.8f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val system: MemoryHealthMonitor.MemoryData? = MemoryHealthMonitor.readMemoryData()
                    val params = HashMap<String, String>()
                    // System memory fields are added only when the data is non-null and valid. The
                    // three keys below are always set and replace any same-named entries from that
                    // map.
                    if (system != null) {
                        if (system.isValid()) {
                            params.putAll(system.toMap())
                        }
                    }
                    params["device_mem_level"] = DeviceRamLevel.ramLevel.toString()
                    params["java_mem_rate"] = pageMemoInfo.memoryRate.toString()
                    params["top_page"] = activity.javaClass.simpleName

                    TraceLogger2.logTaggedAlt("app", "low_memory_alarm", params)
                }
            }
        })

        // Returning false removes the handler after its first idle pass, so each lifecycle event
        // is sampled only once.
        return false
    }
}
