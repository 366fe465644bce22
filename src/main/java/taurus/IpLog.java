/*
 * Switchable logger for the IP detector. Every message goes to android.util.Log with an IP_ prefix
 * on its tag, e.g. ams.Inet64Util becomes IP_ams.Inet64Util, and only while enabled is true.
 */
package taurus;

import android.util.Log;

/**
 * 控制输出
 */
public class IpLog {

    private static final String TAG_PREFIX = "IP_";

    /**
     * Defaults to false, so nothing is logged until setEnabled(true); setEnabled(false) silences
     * it again.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        IpLog.enabled = enabled;
    }

    public static void debug(String TAG, String msg) {
        if (enabled) {
            Log.d(TAG_PREFIX + TAG, msg);
        }
    }

    public static void debugWithThrowable(String TAG, String msg, Throwable throwable) {
        if (enabled) {
            Log.d(TAG_PREFIX + TAG, msg, throwable);
        }
    }

    public static void error(String TAG, String msg) {
        if (enabled) {
            Log.e(TAG_PREFIX + TAG, msg);
        }
    }

    public static void errorWithThrowable(String TAG, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(TAG_PREFIX + TAG, msg, throwable);
        }
    }

    public static void info(String TAG, String msg) {
        if (enabled) {
            Log.i(TAG_PREFIX + TAG, msg);
        }
    }

    public static void infoWithThrowable(String TAG, String msg, Throwable throwable) {
        if (enabled) {
            Log.i(TAG_PREFIX + TAG, msg, throwable);
        }
    }
}
