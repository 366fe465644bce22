/*
 * Single-thread executor of the LWP protocol library: tasks run one after another, each after its own
 * delay; a posted task can be removed before it runs, and the executor stops on shutdown (at once) or after
 * one last task (postAndExit). Subclasses supply the thread (doPost, doPostDelay, doExit, doShutdown,
 * remove, isShutdown): ThreadExecutor (createHandlerExecutor) runs them on a named handler thread,
 * the JS API flow control its own DefaultExecutor.
 */
package com.selrovel.protocol.thread;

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
        return new ThreadExecutor(name);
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
}
