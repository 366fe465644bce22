/*
 * Samples this process's memory once a minute on SDK 23 and above and reports it as an app memory
 * alarm. start posts a self-repeating runnable on the shared handler, and each run reads total PSS
 * and the memory-stat summaries. A sample is sent only when all six figures are positive.
 */
package taurus

import android.app.ActivityManager
import android.content.Context
import com.alibaba.health.memory.monitor.DeviceRamLevel

object MemoryHealthMonitor {

    private const val TAG = "MemoryHealthMonitor"
    private const val CATEGORY_MEMORY = "memory"
    private const val CATEGORY_APP = "app"

    private const val INTERVAL_MS = 60L * 1000

    /**
     * Reposts itself after every report, so sampling continues until stop removes it.
     */
    private val sampleRunnable: Runnable = object : Runnable {
        override fun run() {
            report()
            HandlerProvider.getInstance().getHandler().postDelayed(this, INTERVAL_MS)
        }
    }


    fun start() {
        // The memoryStats read by readMemoryData needs API 23, so older devices never start
        // sampling.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return
        } else {
            HandlerProvider.getInstance().getHandler().postDelayed(sampleRunnable, INTERVAL_MS)
        }
    }

    fun stop() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) return else HandlerProvider.getInstance().getHandler().removeCallbacks(
            sampleRunnable
        )
    }

    fun readMemoryData(): MemoryData? {
        try {
            val am = AppContextHolder.getInstance().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            am.getMemoryInfo(memoryInfo)

            // Only this process's pid is queried, so the first entry, if any, is its info. Its
            // figures are in kilobytes.
            val processMemoryInfoList = am.getProcessMemoryInfo(intArrayOf(android.os.Process.myPid()))
            var dalvikPss = 0
            val memoryInfo1 = if (processMemoryInfoList != null && processMemoryInfoList.isNotEmpty()) {
                processMemoryInfoList[0]
            } else {
                null
            }
            memoryInfo1?.let {
                dalvikPss = memoryInfo1.totalPss

                if (dalvikPss < 0) {
                    dalvikPss = 0
                }
                // Each summary stat arrives as a string. A missing key gives 0, and a non-numeric
                // one throws, which the catch turns into a null result.
                val javaHeap = memoryInfo1.memoryStats.get("summary.java-heap")?.toInt() ?: 0
                val nativeHeap = memoryInfo1.memoryStats.get("summary.native-heap")?.toInt() ?: 0
                val code = memoryInfo1.memoryStats.get("summary.code")?.toInt() ?: 0

                val stack = memoryInfo1.memoryStats.get("summary.stack")?.toInt() ?: 0
                val graphics = memoryInfo1.memoryStats.get("summary.graphics")?.toInt() ?: 0

                // Returns from readMemoryData itself, out of the inline let. With no process
                // entry, control falls through to null.
                return MemoryData(dalvikPss, javaHeap, nativeHeap, code, stack, graphics)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            HealthLogger.error(TAG, "getMemoryData: ", e)
        }
        return null
    }


    private fun report() {
        val info = readMemoryData()
        // A null read or any zero figure skips this minute's report without stopping the schedule.
        if (info == null || !info.isValid()) return
        val logAlarmParams = HashMap<String, String>()
        logAlarmParams.putAll(info.toMap())
        logAlarmParams.put("device_mem_level", DeviceRamLevel.ramLevel.toString())
        logAlarmParams.put("monitorType", "performance")
        TraceLogger2.logAlarm(CATEGORY_APP, CATEGORY_MEMORY, logAlarmParams)
    }




    data class MemoryData(
        val totalMemory: Int,
        val javaHeap: Int,
        val nativeHeap: Int,
        val code: Int,
        val stack: Int,
        val graphics: Int,
    ) {
        /**
         * A clamped negative PSS or any missing summary stat becomes 0 here and rejects the whole
         * sample.
         */
        fun isValid(): Boolean {
            return totalMemory>0 && javaHeap>0 && nativeHeap>0 && code>0 && stack>0 && graphics>0
        }
        fun toMap():Map<String,String>{
            var map:HashMap<String,String> = HashMap()
            map.put("total", totalMemory.toString())
            map.put("java", javaHeap.toString())
            map.put("native", nativeHeap.toString())
            map.put("code", code.toString())
            map.put("stack", stack.toString())
            map.put("graphics", graphics.toString())
            return map;
        }
    }
}
