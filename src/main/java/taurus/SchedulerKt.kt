/*
 * Gives every SchedulerProvider the same lazily built ExecutorScheduler, wrapped around the
 * ThreadDispatcher scheduler.
 */
package taurus

private val schedulerLazy = lazy {
    ThreadDispatcher.getScheduler().asScheduler()
}
val SchedulerProvider.scheduler: ExecutorScheduler
    get() = schedulerLazy.value
