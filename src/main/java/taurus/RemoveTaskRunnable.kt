/*
 * Removes every entry equal to the task, on the monitor thread.
 */
package taurus

import java.util.concurrent.Callable

/**
 * 从列表中删除任务
 */
internal class RemoveTaskRunnable(private val callable: Callable<Unit>) : Runnable {
    override fun run() {
        // Walking the indices backwards keeps removeAt from shifting entries not yet checked.
        for (i in LooperMemTracker2.tasks.indices.reversed()) {
            if (LooperMemTracker2.tasks[i] == callable) {
                LooperMemTracker2.tasks.removeAt(i)
            }
        }
    }
}
