/*
 * Logger of the log upload: each call writes one line to the Android log under the given tag,
 * at the level its name tells.
 */
package taurus;

import android.util.Log;

public class UploadLogger {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void error(String tag, Object msg) {
        Log.e(String.valueOf(tag), text(msg));
    }

    public static void info(String tag, Object msg) {
        Log.i(String.valueOf(tag), text(msg));
    }
}
