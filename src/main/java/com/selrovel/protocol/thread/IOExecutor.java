/*
 * Single-thread executor of the LWP protocol library: tasks run one after another on a named
 * handler thread, each after its own delay; a posted task can be removed before it runs, and the
 * thread stops on shutdown (at once) or after one last task (postAndExit).
 */
package com.selrovel.protocol.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class IOExecutor {

    /** A named piece of work, run after its delay in milliseconds (0 = as soon as possible). */
    public abstract static class Task implements Runnable {
        private final String name;
        private volatile long delay;

        public Task(String name) {
            this(name, 0);
        }

        public Task(String name, long delay) {
            this.name = name;
            this.delay = delay;
        }

        public String getName() {
            return name;
        }

        public long getDelay() {
            return delay;
        }

        public void setDelay(long delay) {
            this.delay = delay;
        }

        @Override
        public String toString() {
            return "Task{" + name + ", delay=" + delay + "}";
        }
    }

    private final HandlerThread thread;
    private final Handler handler;

    private IOExecutor(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static IOExecutor createHandlerExecutor(String name) {
        return new IOExecutor(name);
    }

    public void post(Task task) {
        if (task != null) {
            handler.postDelayed(task, Math.max(0, task.getDelay()));
        }
    }

    public void remove(Task task) {
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** Runs the task, then lets the thread finish once nothing else is queued before it. */
    public void postAndExit(final Task task) {
        post(task);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                thread.quitSafely();
            }
        }, task != null ? Math.max(0, task.getDelay()) : 0);
    }

    public void shutdown() {
        handler.removeCallbacksAndMessages(null);
        thread.quit();
    }
}
