/*
 * Forwards each log level to the same-named Logger8 method under one fixed outer tag, so callers
 * supply only a sub-tag and a message; only the info level has a variant that takes a throwable.
 */
package taurus;

public class NotificationKitLogger {

    private static final String TAG = "TaurusNotificationKitLogger";

    public static void info(String subTag, String message) {
        Logger8.info(TAG, subTag, message);
    }

    public static void debug(String subTag, String message) {
        Logger8.debug(TAG, subTag, message);
    }

    public static void warn(String subTag, String message) {
        Logger8.warn(TAG, subTag, message);
    }

    public static void verbose(String subTag, String message) {
        Logger8.verbose(TAG, subTag, message);
    }

    public static void error(String subTag, String message) {
        Logger8.error(TAG, subTag, message);
    }

    public static void infoWithThrowable(String subTag, String message, Throwable throwable) {
        Logger8.infoWithThrowable(TAG, subTag, message, throwable);
    }

}
