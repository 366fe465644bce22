/*
 * Forwards each log level to Logger8 under the fixed tag "TaurusShare", with the caller's tag
 * passed as a sub-tag, so all share logs can be filtered together.
 */
package taurus;

public class ShareLog {

    private static final String LOG_TAG = "TaurusShare";

    public static void verbose(String subTag, String msg) {
        Logger8.verbose(LOG_TAG, subTag, msg);
    }

    public static void debug(String subTag, String msg) {
        Logger8.debug(LOG_TAG, subTag, msg);
    }

    public static void info(String subTag, String msg) {
        Logger8.info(LOG_TAG, subTag, msg);
    }

    public static void warn(String subTag, String msg) {
        Logger8.warn(LOG_TAG, subTag, msg);
    }

    public static void error(String subTag, String msg) {
        Logger8.error(LOG_TAG, subTag, msg);
    }

}
