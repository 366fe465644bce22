/*
 * Logger of the tele-conference module: each call writes one line to the Android log under the
 * given tag (a throwable as its stack trace).
 */
package taurus;

import android.util.Log;

public class TeleLog {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void log(String tag, Object msg) {
        Log.i(String.valueOf(tag), text(msg));
    }

    public static void d(String tag, Object msg) {
        Log.d(String.valueOf(tag), text(msg));
    }
}
