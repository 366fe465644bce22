/*
 * Samples a fixed list of level providers on a dedicated HandlerThread, averages their levels and
 * logs whenever the average changes. startTracking sets only the delay before the first sample.
 * After that, run reschedules itself every 30 s until stopTracking quits the thread.
 */
package taurus;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import owt.base.log.OwtLog;

public class DevicePerformanceMonitor implements Runnable {

    private static final String TAG = "DeviceEvaluatorServiceImpl";

    private final List<LevelProvider> trackers = new ArrayList<LevelProvider>();
    private final long intervalMs;
    private Handler handler;
    private HandlerThread handlerThread;
    private int lastLevel;

    public DevicePerformanceMonitor() {
        // Period for every sample after the first, whatever delay startTracking was given.
        intervalMs = 30 * 1000;
        trackers.add(new MemoryTracker("MCS Process", 1.5f));
    }

    public synchronized void startTracking(long delayMs) {
        // Calls made while a tracking thread exists are ignored.
        if (null != handlerThread) {
            return;
        }
        handlerThread = new HandlerThread("mcs_device_performance_tracker");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(this, delayMs);
    }

    public synchronized void stopTracking() {
        if (null != handlerThread) {
            handlerThread.quit();
        }
        handlerThread = null;
        handler = null;
    }

    @Override
    public void run() {
        int sumLevel = 0;
        for (LevelProvider tracker : trackers) {
            sumLevel += tracker.getLevel();
        }
        // trackers always holds the memory tracker, so the size is at least 1. Example: a single
        // tracker at level 2 averages to 2.
        int curDeviceLevel = Math.round((float) sumLevel / trackers.size());
        // lastLevel starts at 0, so a first average of 0 is never logged.
        if (curDeviceLevel != lastLevel) {
            OwtLog.i(TAG, "DeviceTracker, device performance level change: " + curDeviceLevel + ", before: " + lastLevel);
            lastLevel = curDeviceLevel;
        }
        synchronized (this) {
            if (null != handler && handler.getLooper() == Looper.myLooper()) {
                handler.postDelayed(this, intervalMs);
            }
        }
    }
}
