/*
 * Sends this module's log messages to two places: an optional LogDelegate set with setDelegate,
 * which gets every message, and Android's Log, which is written only when the "magic-media" tag is
 * loggable at that level. Debug and info messages go to the delegate's writeInfo, and warning and
 * error messages go to writeError.
 */
package taurus;

import android.util.Log;

public class MagicMediaLog {

    public interface LogDelegate {
        void writeError(String appName, String module, String msg);

        void writeInfo(String appName, String module, String msg);
    }

    static private final String TAG = "magic-media";

    /**
     * Shared static delegate; each method reads it once into a local, so a concurrent
     * setDelegate(null) cannot null it between the check and the call.
     */
    static private LogDelegate delegate;

    /**
     * Passing null turns off delegate output and leaves Android logging as it is.
     */
    static public void setDelegate(LogDelegate del) {
        delegate = del;
    }

    static public void logError(String module, String msg) {
        LogDelegate del = delegate;
        if (del != null) {
            del.writeError(TAG, module, msg);
        }

        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, module + ": " + msg);
        }
    }

    static public void logInfo(String module, String msg) {
        LogDelegate del = delegate;
        if (del != null) {
            del.writeInfo(TAG, module, msg);
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, module + ": " + msg);
        }
    }

    /**
     * The interface has no debug method, so the delegate receives debug messages as info.
     */
    static public void logDebug(String module, String msg) {
        LogDelegate del = delegate;
        if (del != null) {
            del.writeInfo(TAG, module, msg);
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, module + ": " + msg);
        }
    }

    /**
     * The delegate receives warnings through writeError.
     */
    static public void logWarn(String module, String msg) {
        LogDelegate del = delegate;
        if (del != null) {
            del.writeError(TAG, module, msg);
        }
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, module + ": " + msg);
        }
    }

}
