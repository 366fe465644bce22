/*
 * Snapshot of the process's memory for the memory monitors: the Java heap (max and used, from the
 * Runtime) and the device's physical memory (total and available, from ActivityManager), all in
 * kilobytes, with the available and used ratios. refresh takes a new snapshot; the getters take one
 * first if none was taken yet.
 */
package taurus

import android.app.ActivityManager
import android.content.Context

object MemInfoSource {

    class HeapInfo(val maxMemory: Long, val usedMemory: Long) {
        val availableRatio: Float
            get() = if (maxMemory > 0) (maxMemory - usedMemory).toFloat() / maxMemory else 0f

        fun maxKb(): Long = maxMemory
        fun usedKb(): Long = usedMemory
        fun availRate(): Float = availableRatio
        fun usageRate(): Float = if (maxMemory > 0) usedMemory.toFloat() / maxMemory else 0f
        override fun toString(): String = "HeapInfo(maxKb=$maxMemory, usedKb=$usedMemory)"
    }

    class PhysicInfo(val totalMemory: Long, val availableMemory: Long) {
        val availableRatio: Float
            get() = if (totalMemory > 0) availableMemory.toFloat() / totalMemory else 0f

        fun maxKb(): Long = totalMemory
        fun totalKb(): Long = totalMemory
        fun totalMemKb(): Long = totalMemory
        fun availKb(): Long = availableMemory
        fun availRate(): Float = availableRatio
        override fun toString(): String = "PhysicInfo(totalKb=$totalMemory, availKb=$availableMemory)"
    }

    @Volatile
    private var heap = HeapInfo(0, 0)

    @Volatile
    private var physic = PhysicInfo(0, 0)

    @Volatile
    private var lastRefresh = 0L

    @JvmStatic
    fun refresh() {
        val runtime = Runtime.getRuntime()
        heap = HeapInfo(runtime.maxMemory() / 1024, (runtime.totalMemory() - runtime.freeMemory()) / 1024)
        val am = AppContext.getApplication()?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (am != null) {
            val info = ActivityManager.MemoryInfo()
            am.getMemoryInfo(info)
            physic = PhysicInfo(info.totalMem / 1024, info.availMem / 1024)
        }
        lastRefresh = System.currentTimeMillis()
    }

    @JvmStatic
    fun lastRefreshMs(): Long = lastRefresh

    private fun ensureFresh() {
        if (lastRefresh == 0L) {
            refresh()
        }
    }

    @JvmStatic
    fun javaHeapInfo(): HeapInfo {
        ensureFresh()
        return heap
    }

    @JvmStatic
    fun getJavaHeapInfo(): HeapInfo = javaHeapInfo()

    @JvmStatic
    fun physicMemInfo(): PhysicInfo {
        ensureFresh()
        return physic
    }

    @JvmStatic
    fun getPhysicalMemInfo(): PhysicInfo = physicMemInfo()

    @JvmStatic
    fun memInfo(): PhysicInfo = physicMemInfo()
}
