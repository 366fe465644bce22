/*
 * Checks Java heap and physical memory against thresholds from LooperMemTracker2's config and
 * notifies registered listeners on the main thread when either runs low. Each check, started by
 * call or checkLowMemory, samples MemInfoSource and turns each available ratio into a level. A low
 * level is logged and posted, with the two kinds handled independently. A listener may therefore
 * get a heap warning, a physical warning, both or neither.
 */
package taurus

import android.os.Handler
import android.os.Looper
import java.util.ArrayList
import java.util.concurrent.Callable

object LowMemMonitor : Callable<Any?> {
    private const val TAG = "LowMemAlarmMonitor"
    const val NORMAL_LEVEL = 0
    const val JAVA_HEAP_LOW_LEVEL = 1
    const val JAVA_HEAP_CRITICAL_LEVEL = 5
    const val PHYSIC_LOW_LEVEL = 10
    const val PHYSIC_CRITICAL_LEVEL = 15

    private val listeners = ArrayList<LowMemListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Lets the monitor be handed to anything that runs a Callable; the returned Unit carries no
     * result.
     */
    override fun call(): Any {
        checkLowMemory()
        return Unit
    }

    fun checkLowMemory() {
        // With no listeners, nothing is sampled or logged.
        if (listeners.isEmpty()) {
            return
        }

        val javaHeapAvailableRatio = MemInfoSource.getJavaHeapInfo().availableRatio
        val javaHeapLevel = javaHeapLevel(javaHeapAvailableRatio)
        // NORMAL_LEVEL sends nothing; only the two low levels are logged and posted.
        if (javaHeapLevel == JAVA_HEAP_LOW_LEVEL || javaHeapLevel == JAVA_HEAP_CRITICAL_LEVEL) {
            val javaHeapInfo = buildJavaHeapInfo()
            MemLogger.trace(TAG, "javaHeap low memory level = $javaHeapLevel, memInfo = $javaHeapInfo")
            // Listeners are walked on the main thread when the post runs, not on the thread that
            // called checkLowMemory.
            mainHandler.post {
                for (listener in listeners) {
                    listener.onJavaHeapLow(javaHeapInfo, javaHeapLevel)
                }
            }
        }

        val physicAvailableRatio = MemInfoSource.getPhysicalMemInfo().availableRatio
        val physicLevel = physicLevel(physicAvailableRatio)
        if (physicLevel == PHYSIC_LOW_LEVEL || physicLevel == PHYSIC_CRITICAL_LEVEL) {
            val physicInfo = buildPhysicInfo()
            MemLogger.trace(TAG, "physic low memory level = $physicLevel, memInfo = $physicInfo")
            mainHandler.post {
                for (listener in listeners) {
                    listener.onPhysicLow(physicInfo, physicLevel)
                }
            }
        }
    }

    fun buildJavaHeapInfo(): AvailableMem2 {
        val source = MemInfoSource.getJavaHeapInfo()
        // Available heap is max minus used, so a max of 512 MB and 400 MB used give 112 MB. The
        // ratio is passed through as reported.
        return AvailableMem2(source.maxMemory, source.maxMemory - source.usedMemory, source.availableRatio)
    }

    fun buildPhysicInfo(): AvailableMem2 {
        val source = MemInfoSource.getPhysicalMemInfo()
        return AvailableMem2(source.totalMemory, source.availableMemory, source.availableRatio)
    }

    /**
     * Both callbacks have empty bodies, so a subclass overrides only the ones it needs.
     */
    abstract class LowMemListener {

        open fun onJavaHeapLow(availableMem: AvailableMem2, level: Int) {
        }

        open fun onPhysicLow(availableMem: AvailableMem2, level: Int) {
        }
    }

    fun addListener(listener: LowMemListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: LowMemListener) {
        listeners.remove(listener)
    }

    fun javaHeapLevel(availableRatio: Float): Int {
        // Critical is tested first, so a ratio under both thresholds reports critical. Comparisons
        // are strict: with a critical ratio of 0.1 and a low ratio of 0.2, 0.05 gives 5, 0.15
        // gives 1 and 0.2 gives 0.
        return if (availableRatio < LooperMemTracker2.config.lowMemThreshold.javaHeapVeryLow) {
            JAVA_HEAP_CRITICAL_LEVEL
        } else if (availableRatio < LooperMemTracker2.config.lowMemThreshold.javaHeapLow) {
            JAVA_HEAP_LOW_LEVEL
        } else {
            NORMAL_LEVEL
        }
    }

    fun physicLevel(availableRatio: Float): Int {
        // Same order for physical memory, returning PHYSIC_CRITICAL_LEVEL, PHYSIC_LOW_LEVEL or
        // NORMAL_LEVEL.
        return if (availableRatio < LooperMemTracker2.config.lowMemThreshold.physicVeryLow) {
            PHYSIC_CRITICAL_LEVEL
        } else if (availableRatio < LooperMemTracker2.config.lowMemThreshold.physicLow) {
            PHYSIC_LOW_LEVEL
        } else {
            NORMAL_LEVEL
        }
    }
}
