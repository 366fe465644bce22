/*
 * Appends a task on the monitor thread; posting the same task twice adds it twice.
 */
package taurus

import java.util.concurrent.Callable

/**
 * 将任务添加到列表
 */
internal class AddTaskRunnable(private val callable: Callable<Unit>) : Runnable {
    override fun run() {
        LooperMemTracker2.tasks.add(callable)
    }
}
