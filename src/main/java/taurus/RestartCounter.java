/*
 * Keeps one restart count for the whole process in a static field. Each increment adds one,
 * getCount reads the value, and reset sets it back to zero.
 */
package taurus;

/**
 * This class is used to trace how many times have user restart the waiting activity in current call.
 */
public class RestartCounter {
    /**
     * The key of config which is used to save restart count of waiting activity.
     */
    public static final String KEY_RESTART_COUNT = "conf_waiting_page_restart_count";

    private static int count = 0;

    public static void increment() {
        count++;
    }

    public static int getCount() {
        return count;
    }

    public static void reset() {
        count = 0;
    }
}
