/*
 * The THREAD artifact: runs a task off the main thread, in a named group whose number of tasks
 * running at once can be limited, at a given priority.
 */
package com.alibaba.doraemon.threadpool;

import com.alibaba.doraemon.Priority;

public interface Thread {
    void start(Runnable task);

    /** Runs the task in the named group. */
    default void start(String groupName, Runnable task) {
        addThread2Group(groupName);
        start(task);
    }

    void setPriority(Priority priority);

    void addThread2Group(String groupName);

    void setGroupConcurrents(int concurrents);

    /** Drops the group's waiting tasks; with mayInterruptIfRunning, its running tasks are interrupted too. */
    void cancelGroupThread(boolean mayInterruptIfRunning);
}
