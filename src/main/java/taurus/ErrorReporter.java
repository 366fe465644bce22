/*
 * Logs the errors that the codec schemes and the video list catch instead of letting them crash
 * the caller: parse errors of bad bytes, define errors of a class a scheme cannot describe, and any
 * other Throwable.
 */
package taurus;

import android.util.Log;

public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static void report(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void reportParseError(String message, Throwable e) {
        Log.e(TAG, "parse error: " + message, e);
    }

    public static void reportDefineError(String message, Throwable e) {
        Log.e(TAG, "define error: " + message, e);
    }

    public static void reportError(String message, Throwable e) {
        Log.e(TAG, "error: " + message, e);
    }
}
