/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: its log, written to Android's log.
 */
package sxsgsdk;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
