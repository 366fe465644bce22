/*
 * A class that runs its Rx work on the app's shared scheduler: each one gets it as its scheduler
 * property (SchedulerKt), one ExecutorScheduler over the ThreadDispatcher pool.
 */
package taurus

interface SchedulerProvider
