/*
 * Logger of the ding module: each call writes one line to the Android log under the given tag,
 * at the level its name tells.
 */
package taurus;

import android.util.Log;

public class TaurusLogger3 {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void error(String tag, Object msg) {
        Log.e(String.valueOf(tag), text(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(String.valueOf(tag), text(msg));
    }

    public static void debug(String tag, Object msg) {
        Log.d(String.valueOf(tag), text(msg));
    }

    public static void logError(String tag, Object msg, Throwable throwable) {
        Log.e(String.valueOf(tag), text(msg), throwable);
    }
}
