/*
 * Logger of the notification-permission checks: each call writes one line to the Android log
 * under the given tag, at the level its name tells.
 */
package taurus;

import android.util.Log;

public class PermissionLog {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void info(String tag, Object msg) {
        Log.i(String.valueOf(tag), text(msg));
    }

    public static void warn(String tag, Object msg) {
        Log.w(String.valueOf(tag), text(msg));
    }
}
