/*
 * Stand-in for the conference media engine's (OWT) task queue, which no registry serves. Ordinary
 * tasks run one at a time on the executor, in order: the next starts when the running one calls
 * done() (it may finish asynchronously). Urgent tasks do not wait: they run at once on the
 * executor.
 */
package owt.base.thread;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

public class TaskQueue {

    public abstract static class Task implements Runnable {
        private final boolean urgent;
        private TaskQueue queue;
        private boolean finished;

        public Task(boolean urgent) {
            this.urgent = urgent;
        }

        public boolean isUrgent() {
            return urgent;
        }

        /** Marks the task finished and lets the queue start the next one. */
        public void done() {
            TaskQueue owner;
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
                owner = queue;
            }
            if (owner != null && !urgent) {
                owner.onTaskDone(this);
            }
        }
    }

    private final Executor executor;
    private final Queue<Task> pending = new ArrayDeque<>();
    private Task running;

    public TaskQueue(Executor executor) {
        this.executor = executor;
    }

    public void submit(final Task task) {
        task.queue = this;
        if (task.isUrgent()) {
            executor.execute(task);
            return;
        }
        synchronized (this) {
            pending.add(task);
            if (running != null) {
                return;
            }
        }
        scheduleNext();
    }

    private void scheduleNext() {
        final Task next;
        synchronized (this) {
            if (running != null || pending.isEmpty()) {
                return;
            }
            next = pending.poll();
            running = next;
        }
        executor.execute(next);
    }

    private void onTaskDone(Task task) {
        synchronized (this) {
            if (running == task) {
                running = null;
            }
        }
        scheduleNext();
    }
}
