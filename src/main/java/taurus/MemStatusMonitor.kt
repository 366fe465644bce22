/*
 * Grades free memory into levels for the Java heap and for physical memory, and keeps the more
 * severe of the two as the overall level. refresh, also reached through call(), reads MemorySource
 * and compares each availability rate against the thresholds in LooperMemTracker.config. When the
 * overall level changes, it posts one dispatch to the main thread that tells every registered
 * listener the old and new level. The get methods return current figures, refreshing MemorySource
 * first if its data is stale.
 */
package taurus

import android.os.Handler
import android.os.Looper
import com.alibaba.dingtalk.memory.monitor.RuntimeMemLevel
import java.util.concurrent.Callable

/**
 * @Desc 内存分级
 */

object MemStatusMonitor : Callable<Unit> {

    private val listeners = ArrayList<MemStatusListener>()
    //默认回调主线程
    private val handler = Handler(Looper.getMainLooper())
    /**
     *
     * 当前的java内存水平
     */
    var javaHeapLevel: RuntimeMemLevel = RuntimeMemLevel.NORMAL
        private set
    /**
     * 当前的物理内存水平
     */
    var physicLevel: RuntimeMemLevel = RuntimeMemLevel.NORMAL
        private set

    var level: RuntimeMemLevel = RuntimeMemLevel.NORMAL
        private set

    fun getJavaHeapMem(): AvailableMem {
        // Data counts as stale once it is older than one and a half check intervals; with the
        // default 15000 ms interval that is 22500 ms.
        if (System.currentTimeMillis() - MemorySource.lastUpdateTime() > LooperMemTracker.config.checkIntervalMs * 1.5) {
            MemorySource.update()
        }
        val e = MemorySource.javaHeapInfo()
        return AvailableMem(e.maxKb(), e.maxKb() - e.usedKb(), e.availRate())
    }

    fun getPhysicMem(): AvailableMem {
        if (System.currentTimeMillis() - MemorySource.lastUpdateTime() > LooperMemTracker.config.checkIntervalMs * 1.5) {
            MemorySource.update()
        }
        val c = MemorySource.physicInfo()
        return AvailableMem(c.maxKb(), c.availKb(), c.availRate())
    }

    override fun call(){
        refresh()
    }

    fun refresh(): Unit {
        javaHeapLevel = levelFor(MemorySource.javaHeapInfo().availRate(), LooperMemTracker.config.javaHeapThreshold)
        physicLevel = levelFor(MemorySource.physicInfo().availRate(), LooperMemTracker.config.physicThreshold)
        val currentLevel = combineLevels(javaHeapLevel, physicLevel)
        // Listeners hear only about transitions, so a refresh that lands on the same level stays
        // silent.
        if (level != currentLevel) {
            TaurusLogger.log(
                TAG,
                "mem status changed from $level to $currentLevel, javaHeapLevel=$javaHeapLevel, physicLevel=$physicLevel"
            )
            val lastLevel = level
            // The level is stored even when there are no listeners, so a listener added later gets
            // no event until the next change.
            level = currentLevel
           if(listeners.isNotEmpty()){
                handler.post(StatusDispatcher(lastLevel, currentLevel))
           }
        }
    }

    fun addListener(listener: MemStatusListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: MemStatusListener) {
        listeners.remove(listener)
    }

    private fun levelFor(
        rate: Float,
        statusThreshold: MemStatusThreshold
    ): RuntimeMemLevel {
        // Thresholds are tested from most to least severe. With the default heap thresholds 0.10,
        // 0.25 and 0.5, a rate of 0.2 fails the first test and passes the second, giving LOW. A
        // rate exactly equal to a threshold falls through to the milder level.
        return when {
            rate < statusThreshold.critical -> {
                RuntimeMemLevel.CRITICAL
            }
            rate < statusThreshold.low -> {
                RuntimeMemLevel.LOW
            }
            rate < statusThreshold.moderate -> {
                RuntimeMemLevel.MODERATE
            }
            else -> {
                RuntimeMemLevel.NORMAL
            }
        }

    }

    private fun combineLevels(
        first: RuntimeMemLevel,
        second: RuntimeMemLevel
    ): RuntimeMemLevel {
        // Whichever input is worse wins, so NORMAL with LOW gives LOW.
        return when {
            first == RuntimeMemLevel.CRITICAL || second == RuntimeMemLevel.CRITICAL -> {
                RuntimeMemLevel.CRITICAL
            }
            first == RuntimeMemLevel.LOW || second == RuntimeMemLevel.LOW -> {
                RuntimeMemLevel.LOW
            }
            first == RuntimeMemLevel.MODERATE || second == RuntimeMemLevel.MODERATE -> {
                RuntimeMemLevel.MODERATE
            }
            else -> {
                RuntimeMemLevel.NORMAL
            }
        }

    }

    private class StatusDispatcher(
        private val from: RuntimeMemLevel,
        private val to: RuntimeMemLevel
    ) : Runnable {
        override fun run() {
            // Runs on the main thread and reads listeners when it executes, so it sees the list as
            // it is then, not as it was at refresh.
            for (listener in listeners) {
                listener.onMemStatusChange(from, to)
            }
        }
    }

    abstract class MemStatusListener {
        open fun onMemStatusChange(
            from: RuntimeMemLevel,
            to: RuntimeMemLevel
        ) {

        }
    }

    private const val TAG = "MemStatusMonitor"
}
