/*
 * Classifies Java heap and physical memory into RuntimeMemLevel values using the configured
 * thresholds. It keeps the worse of the two as the current level and tells listeners when that
 * level changes. LooperMemTracker2 can run call() on each poll, right after MemInfoSource is
 * refreshed, so LooperMemTracker2.config must be set by start before the first refresh. Changes
 * are posted to the main looper as a MemStatusNotifier. The raw-figure getters refresh the source
 * themselves when the last poll is too old.
 */
package taurus

import android.os.Handler
import android.os.Looper
import com.alibaba.health.memory.monitor.RuntimeMemLevel
import java.util.concurrent.Callable

object MemStatusMonitor2 : Callable<Unit> {

    private const val TAG = "MemStatusMonitor"

    /**
     * Starts at NORMAL, so the first refresh that finds a worse level reports a change from
     * NORMAL.
     */
    private var lastLevel: RuntimeMemLevel =
        RuntimeMemLevel.NORMAL
    private var _javaHeapLevel: RuntimeMemLevel =
        RuntimeMemLevel.NORMAL
    private var _physicLevel: RuntimeMemLevel =
        RuntimeMemLevel.NORMAL
    /**
     * MemStatusNotifier reads this list when it runs, not when it is posted. A listener added or
     * removed after a post therefore still changes who hears that change.
     */
    internal val listeners: MutableList<MemStatusListener> = arrayListOf()
    private val handler = Handler(Looper.getMainLooper())

    val javaHeapLevel
        get() = _javaHeapLevel

    val physicLevel
        get() = _physicLevel

    val level
        get() = lastLevel

    override fun call() {
        refresh()
    }

    fun refresh() {
        val oldLevel: RuntimeMemLevel = lastLevel

        _javaHeapLevel = levelOf(
            1f - MemInfoSource.javaHeapInfo().usageRate(),
            LooperMemTracker2.config.javaHeapThreshold
        )
        _physicLevel = levelOf(
            MemInfoSource.physicMemInfo().availRate(),
            LooperMemTracker2.config.physicMemThreshold
        )

        val newLevel = combineLevels(_javaHeapLevel, _physicLevel)
        // The check uses only the combined level. If one sub-level moves but the combined level
        // stays the same, listeners hear nothing.
        if (oldLevel == newLevel) {
            return
        }

        MemLogger.trace(
            TAG,
            "mem status changed from " + oldLevel + " to " + newLevel + ", javaHeapLevel=" + _javaHeapLevel + ", physicLevel=" + _physicLevel
        )

        lastLevel = newLevel

        // The new level is stored even when no listener exists. A listener added later gets no
        // callback for the current level.
        if (!listeners.isEmpty()) {
            handler.post(
                MemStatusNotifier(
                    oldLevel,
                    newLevel
                )
            )
        }
    }

    fun getJavaHeapMemInfo(): AvailableMem2 {
        refreshIfStale()
        val info = MemInfoSource.javaHeapInfo()
        // Available is derived as max minus used. For example, a max of 262144 KB and 200000 KB
        // used gives 62144 KB.
        return AvailableMem2(
            info.maxKb(),
            info.maxKb() - info.usedKb(),
            1f - info.usageRate()
        )
    }

    fun getPhysicMemInfo(): AvailableMem2 {
        refreshIfStale()
        val info = MemInfoSource.physicMemInfo()
        return AvailableMem2(
            info.maxKb(),
            info.availKb(),
            info.availRate()
        )
    }

    private fun refreshIfStale() {
        // With the default 15000 ms interval, data older than 22500 ms is refreshed here, on the
        // caller's thread.
        if (System.currentTimeMillis() - MemInfoSource.lastRefreshMs() > LooperMemTracker2.config.intervalMs * 1.5) {
            MemInfoSource.refresh()
        }
    }

    fun addListener(listener: MemStatusListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MemStatusListener) {
        listeners.remove(listener)
    }

    /**
     * Tests from the worst level upward, so the thresholds need critical <= low <= moderate. With
     * (0.15, 0.2, 0.35), a rate of 0.18 gives LOW.
     */
    private fun levelOf(
        rate: Float,
        threshold: MemStatusThreshold2
    ): RuntimeMemLevel {
        return if (rate < threshold.critical) {
            RuntimeMemLevel.CRITICAL
        } else if (rate < threshold.low) {
            RuntimeMemLevel.LOW
        } else if (rate < threshold.moderate) {
            RuntimeMemLevel.MODERATE
        } else {
            RuntimeMemLevel.NORMAL
        }
    }

    /**
     * Returns the worse of the two levels; for example, MODERATE and LOW give LOW.
     */
    private fun combineLevels(
        levelA: RuntimeMemLevel,
        levelB: RuntimeMemLevel
    ): RuntimeMemLevel {
        return if (levelA == RuntimeMemLevel.CRITICAL || levelB == RuntimeMemLevel.CRITICAL) {
            RuntimeMemLevel.CRITICAL
        } else if (levelA == RuntimeMemLevel.LOW || levelB == RuntimeMemLevel.LOW) {
            RuntimeMemLevel.LOW
        } else if (levelA == RuntimeMemLevel.MODERATE || levelB == RuntimeMemLevel.MODERATE) {
            RuntimeMemLevel.MODERATE
        } else {
            RuntimeMemLevel.NORMAL
        }
    }

    abstract class MemStatusListener {

        open fun onLevelChanged(from: RuntimeMemLevel, to: RuntimeMemLevel) {}
    }

}
