/*
 * How urgently the threads of a scheduler pool run their tasks; each level carries the
 * java.lang.Thread priority that PriorityThread gives its thread. The app's pools
 * (ManagedThreadPool) run at the normal level.
 */
package com.alibaba.taurus.task.scheduler;

public enum TaskPriority {
    NORMAL(Thread.NORM_PRIORITY);

    public final int threadPriority;

    TaskPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
