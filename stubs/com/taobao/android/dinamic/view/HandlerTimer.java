/*
 * Stand-in for the maker's Dinamic view kit: a timer that runs a task every interval on the main
 * thread; a(delay) starts it, e() stops it.
 */
package com.taobao.android.dinamic.view;

import android.os.Handler;
import android.os.Looper;

public class HandlerTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final Runnable task;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                task.run();
                handler.postDelayed(this, interval);
            }
        }
    };

    public HandlerTimer(long interval, Runnable task) {
        this.interval = interval;
        this.task = task;
    }

    public void a(long delay) {
        e();
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void e() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
