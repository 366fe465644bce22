/*
 * The log of the beacon engine: one line a tag and message (formatted with the arguments when
 * there are any), written to Android's log at the given level.
 */
package org.altbeacon.beacon.logging;

import android.util.Log;

public final class LogManager {

    private LogManager() {
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    public static void d(String tag, String message, Object... args) {
        Log.d(tag, format(message, args));
    }

    public static void i(String tag, String message, Object... args) {
        Log.i(tag, format(message, args));
    }

    public static void w(String tag, String message, Object... args) {
        Log.w(tag, format(message, args));
    }

    public static void e(String tag, String message, Object... args) {
        Log.e(tag, format(message, args));
    }
}
