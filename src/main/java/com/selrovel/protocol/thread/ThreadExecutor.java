/*
 * The IOExecutor of the LWP protocol library on a thread of its own: a handler thread with the given
 * name, started at construction. postAndExit lets the thread end after the task has run.
 */
package com.selrovel.protocol.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadExecutor extends IOExecutor {
    private final HandlerThread thread;
    private final Handler handler;
    private volatile boolean shutdown;

    public ThreadExecutor(String name) {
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
