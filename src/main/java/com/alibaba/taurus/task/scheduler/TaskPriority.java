/*
 * How urgently the threads of a scheduler pool run their tasks; each level carries the
 * java.lang.Thread priority that PriorityThread gives its thread.
 */
package com.alibaba.taurus.task.scheduler;

public enum TaskPriority {
    HIGH(Thread.MAX_PRIORITY),
    NORMAL(Thread.NORM_PRIORITY),
    LOW(Thread.MIN_PRIORITY);

    public final int threadPriority;

    TaskPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
