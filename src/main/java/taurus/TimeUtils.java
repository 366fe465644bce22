/*
 * The current time in milliseconds as the app counts it: the server-corrected clock
 * (CommonUtils2.getServerTime), so timers and records agree with times the server hands out.
 */
package taurus;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static long getCurrentTimeMillis() {
        return CommonUtils2.getServerTime();
    }

    public static long now() {
        return getCurrentTimeMillis();
    }
}
