/*
 * Rejects repeated clicks that come within a time window of the last accepted click, using one
 * static timestamp shared by every caller in the process.
 */
package taurus;

import android.os.SystemClock;

public class ClickDebouncer {

    /**
     * 快速点击间隔限制数值
     */
    private static final int THROTTLE_INTERVAL_MS = 500;

    /**
     * 记录单击事件时间
     */
    private static long lastClickTime;

    /**
     * 判断是否快速点击
     *
     * @return true，快速点击
     */
    public static boolean isFastClick() {
        return isFastClick(THROTTLE_INTERVAL_MS);
    }

    /**
     * 判断是否快速点击
     *
     * @param interval 时间间隔限制数值
     * @return true，快速点击
     */
    public static boolean isFastClick(long interval) {
        long millis = SystemClock.elapsedRealtime();
        // The gap is taken as an absolute value, and a rejected click leaves lastClickTime
        // unchanged. So with 500 ms, clicks at 1000, 1300 and 1600 ms give false, true, false,
        // because 1600 is measured against 1000.
        if (Math.abs(millis - lastClickTime) < interval) {
            return true;
        }
        lastClickTime = millis;
        return false;
    }

}
