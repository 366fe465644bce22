/*
 * Reports whether a click comes too soon after the last accepted one, using a single static
 * timestamp shared by every caller.
 */
package taurus;

import android.os.SystemClock;

/**
 * Prevent fast-successive clicking
 */
public class ClickThrottle {

    private final static int THROTTLE_MS = 500; // ms

    // it is initialized as zero, so it returns false on first calling
    private static long lastClickTime = 0;

    /**
     * Prevent fast-successive clicking to 500ms
     *
     * @return if it is fast-successive clicking
     */
    public static boolean isFastClick() {
        return isFastClick(THROTTLE_MS);
    }

    /**
     * Prevent fast-successive clicking to interval
     *
     * @param interval (in millisecond)
     * @return if it is fast-successive clicking
     */
    public static boolean isFastClick(long interval) {
        long time = SystemClock.elapsedRealtime();
        // A rejected click does not move the stored time. Example with 500 ms: after a click
        // accepted at 1000, a click at 1300 is fast and one at 1600 is accepted.
        if (Math.abs(time - lastClickTime) < interval) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
