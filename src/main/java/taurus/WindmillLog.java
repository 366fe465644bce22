/*
 * Wraps Android Log so every message uses the shared windmill tag, with the caller's tag prefixed
 * to the text.
 */
package taurus;

import android.util.Log;

public class WindmillLog {

    public static final String TAG = "windmill";

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(TAG, tag + " " + msg, tr);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }
}
