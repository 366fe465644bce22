/*
 * Logging helpers that write to Android's log under the fixed tag alpha, with the caller's tag in
 * brackets before the message; e.g. logDebugTagged("net", 5) logs "[net] 5". Every method is
 * silent unless TaskExecutorConfig's debug flag is on.
 */
package taurus;

import android.util.Log;

public class Logger19 {

    public static final String TAG = "alpha";

    public static void logDebugTagged(String tag, Object log) {
        if (TaskExecutorConfig.isDebugEnabled()) {
            // log must be non-null, because toString is called on it.
            Log.d(TAG, "[" + tag + "] " + log.toString());
        }
    }

    public static void logDebugTaggedFormat(String tag, String format, Object... args) {
        if (TaskExecutorConfig.isDebugEnabled()) {
            // Formatting happens only when debugging is on, so arguments are never formatted
            // otherwise.
            Log.d(TAG, "[" + tag + "] " + String.format(format, args));
        }
    }

    public static void logErrorTagged(String tag, Object log) {
        if (TaskExecutorConfig.isDebugEnabled()) {
            Log.e(TAG, "[" + tag + "] " + log.toString());
        }
    }

    public static void logErrorTaggedFormat(String tag, String format, Object... args) {
        if (TaskExecutorConfig.isDebugEnabled()) {
            Log.e(TAG, "[" + tag + "] " + String.format(format, args));
        }
    }

    public static void logDebug(Object log) {
        // Untagged calls use the tag default.
        logDebugTagged("default", log);
    }

    public static void logDebugFormat(String format, Object... args) {
        logDebugTaggedFormat("default", format, args);
    }

    public static void logInfoTagged(String tag, Object log) {
        if (TaskExecutorConfig.isDebugEnabled()) {
            Log.i(TAG, "[" + tag + "] " + log.toString());
        }
    }

    public static void logException(Exception e) {
        if (TaskExecutorConfig.isDebugEnabled()) {
            // The stack trace goes to standard error through printStackTrace rather than through
            // Log.
            e.printStackTrace();
        }
    }
}
