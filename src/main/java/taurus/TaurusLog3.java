/*
 * Logger of the launch tasks: each call writes one line to the Android log under the given tag,
 * at the level its name tells.
 */
package taurus;

import android.util.Log;

public class TaurusLog3 {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void logError(String tag, Object msg) {
        Log.e(String.valueOf(tag), text(msg));
    }

    public static void logDebug(String tag, Object msg) {
        Log.d(String.valueOf(tag), text(msg));
    }

    public static void logInfo(String tag, Object msg) {
        Log.i(String.valueOf(tag), text(msg));
    }

    public static void logException(String tag, Object msg, Throwable throwable) {
        Log.e(String.valueOf(tag), text(msg), throwable);
    }
}
