/*
 * Runs a task on the main thread every period (ms) between start and stop; start on a running timer
 * and stop on a stopped one do nothing.
 */
package taurus;

import android.os.Handler;
import android.os.Looper;

public class RepeatingTimer {

    private final long mPeriod;
    private final Runnable mTask;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mTask.run();
            mHandler.postDelayed(this, mPeriod);
        }
    };

    public RepeatingTimer(long periodMs, Runnable task) {
        mPeriod = periodMs;
        mTask = task;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mHandler.postDelayed(mTick, mPeriod);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
