/*
 * Single-thread executor of the LWP protocol library: tasks run one after another, each after its own
 * delay; a posted task can be removed before it runs, and the executor stops on shutdown (at once) or after
 * one last task (postAndExit). Subclasses supply the thread (doPost, doPostDelay, doExit, doShutdown,
 * remove, isShutdown): createHandlerExecutor gives one on a named handler thread, the JS API flow control
 * its own DefaultExecutor.
 */
package com.selrovel.protocol.thread;

import android.os.Handler;
import android.os.HandlerThread;

public abstract class IOExecutor {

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

    public static IOExecutor createHandlerExecutor(String name) {
        return new HandlerExecutor(name);
    }

    public void post(Task task) {
        if (task == null) {
            return;
        }
        if (task.getDelay() > 0) {
            doPostDelay(task, task.getDelay());
        } else {
            doPost(task);
        }
    }

    public void remove(Task task) {
        if (task != null) {
            remove((Runnable) task);
        }
    }

    /** Runs the task, then lets the executor finish once nothing else is queued before it. */
    public void postAndExit(Task task) {
        post(task);
        doExit();
    }

    public void shutdown() {
        doShutdown();
    }

    public abstract void doPost(Runnable runnable);

    /** delay in milliseconds. */
    public abstract void doPostDelay(Runnable runnable, long delay);

    /** Stops taking new work; what is queued still runs. */
    public abstract void doExit();

    /** Stops at once. */
    public abstract void doShutdown();

    public abstract void remove(Runnable runnable);

    public abstract boolean isShutdown();

    /** The executor on a named handler thread. */
    private static final class HandlerExecutor extends IOExecutor {
        private final HandlerThread thread;
        private final Handler handler;
        private volatile boolean shutdown;

        HandlerExecutor(String name) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        @Override
        public void postAndExit(final Task task) {
            post(task);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doExit();
                }
            }, task != null ? Math.max(0, task.getDelay()) : 0);
        }

        @Override
        public void doPost(Runnable runnable) {
            handler.post(runnable);
        }

        @Override
        public void doPostDelay(Runnable runnable, long delay) {
            handler.postDelayed(runnable, Math.max(0, delay));
        }

        @Override
        public void doExit() {
            shutdown = true;
            thread.quitSafely();
        }

        @Override
        public void doShutdown() {
            shutdown = true;
            handler.removeCallbacksAndMessages(null);
            thread.quit();
        }

        @Override
        public void remove(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }

        @Override
        public boolean isShutdown() {
            return shutdown;
        }
    }
}
