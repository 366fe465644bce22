/*
 * Logger of the app's own modules: each call writes one line to the Android log under the
 * given tag, at the level its name tells (error, warn, info, debug, verbose).
 */
package taurus;

import android.util.Log;

public class TaurusLog2 {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void logError(String tag, Object msg) {
        Log.e(String.valueOf(tag), text(msg));
    }

    public static void logErrorWithThrowable(String tag, Object msg, Throwable throwable) {
        Log.e(String.valueOf(tag), text(msg), throwable);
    }

    public static void logDebug(String tag, Object msg) {
        Log.d(String.valueOf(tag), text(msg));
    }

    public static void logWarn(String tag, Object msg) {
        Log.w(String.valueOf(tag), text(msg));
    }

    public static void logInfo(String tag, Object msg) {
        Log.i(String.valueOf(tag), text(msg));
    }

    public static void logVerbose(String tag, Object msg) {
        Log.v(String.valueOf(tag), text(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(String.valueOf(tag), text(msg));
    }
}
