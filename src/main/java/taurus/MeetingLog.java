/*
 * Logger of the meeting module: each call writes one line to the Android log under the given
 * tag, at the level its name tells.
 */
package taurus;

import android.util.Log;

public class MeetingLog {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void info(String tag, Object msg) {
        Log.i(String.valueOf(tag), text(msg));
    }

    public static void contextInfo(String tag, Object msg) {
        Log.i(String.valueOf(tag), text(msg));
    }

    public static void error(String tag, Object msg) {
        Log.e(String.valueOf(tag), text(msg));
    }

    public static void errorWithThrowable(String tag, Object msg, Throwable throwable) {
        Log.e(String.valueOf(tag), text(msg), throwable);
    }
}
