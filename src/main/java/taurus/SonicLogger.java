/*
 * Logger of the sonic (ultrasound) client: each call writes one line to the Android log under
 * the given tag.
 */
package taurus;

import android.util.Log;

public class SonicLogger {

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static void debug(String tag, Object msg) {
        Log.d(String.valueOf(tag), text(msg));
    }
}
