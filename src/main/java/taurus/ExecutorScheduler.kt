/*
 * An RxJava scheduler whose work runs on a given executor (RxJava's own executor scheduler does
 * the work); asScheduler wraps an executor, such as the ThreadDispatcher pool, in one.
 */
package taurus

import io.reactivex.Scheduler
import java.util.concurrent.Executor

class ExecutorScheduler(executor: Executor) : Scheduler() {
    private val scheduler: Scheduler = Schedulers.from(executor)

    override fun createWorker(): Worker = scheduler.createWorker()
}

fun Executor.asScheduler(): ExecutorScheduler = ExecutorScheduler(this)
