/*
 * Worker thread of a priority pool: runs the given runnable under the given name at the thread
 * priority of its TaskPriority.
 */
package taurus;

import com.alibaba.taurus.task.scheduler.TaskPriority;

public class PriorityThread extends Thread {

    public PriorityThread(TaskPriority priority, String threadName, Runnable runnable) {
        super(runnable, threadName);
        setPriority(priority.threadPriority);
    }
}
