/*
 * Calls onLevelChanged with the captured old and new levels on each listener present when it runs,
 * in list order.
 */
package taurus

import com.alibaba.health.memory.monitor.RuntimeMemLevel

/**
 * 当记忆状态更改时通知所有侦听器。
 *
 *
 * 这在主线程中运行。
 */
internal class MemStatusNotifier(
    private val oldLevel: RuntimeMemLevel,
    private val newLevel: RuntimeMemLevel
) : Runnable {
    override fun run() {
        for (listener in MemStatusMonitor2.listeners) {
            listener.onLevelChanged(oldLevel, newLevel)
        }
    }
}
