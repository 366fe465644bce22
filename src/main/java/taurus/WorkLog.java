/*
 * Thin wrapper over Logger8 that sends every log level through one shared module tag, passing the
 * caller's tag and message along.
 */
package taurus;

public class WorkLog {

    /**
     * Every WorkLog call passes this as Logger8's first argument, grouping all entries under it.
     */
    private static final String TAG = "TaurusWeb";

    public static void logInfo(String myTag, String msg) {
        Logger8.info(TAG, myTag, msg);
    }

    public static void logDebug(String myTag, String msg) {
        Logger8.debug(TAG, myTag, msg);
    }

    public static void logWarn(String myTag, String msg) {
        Logger8.warn(TAG, myTag, msg);
    }

    public static void logVerbose(String myTag, String msg) {
        Logger8.verbose(TAG, myTag, msg);
    }

    public static void logError(String myTag, String msg) {
        Logger8.error(TAG, myTag, msg);
    }

    public static void logException(String myTag, String msg, Throwable ex) {
        Logger8.exception(TAG, myTag, msg, ex);
    }

    public static void info(String myTag, String msg) {
        logInfo(myTag, msg);
    }

    public static void error(String myTag, String msg) {
        logError(myTag, msg);
    }

    public static void debug(String myTag, String msg) {
        logDebug(myTag, msg);
    }

    public static void exception(String myTag, String msg, Throwable ex) {
        logException(myTag, msg, ex);
    }
}
