/*
 * Lets an action through at most once per interval: isThrottled answers false (and starts a new
 * interval) when the interval since the last pass is over, true while it still runs.
 */
package taurus;

import android.os.SystemClock;

public class IntervalThrottle {
    private final long intervalMs;
    private long lastPassTime;
    private boolean passed;

    public IntervalThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public synchronized boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        if (passed && now - lastPassTime < intervalMs) {
            return true;
        }
        passed = true;
        lastPassTime = now;
        return false;
    }

    public long getInterval() {
        return intervalMs;
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
