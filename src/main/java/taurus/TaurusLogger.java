package taurus;

public class TaurusLogger {


    private static final String LOG_TAG = "TaurusExtension";

    public static void info(String tag, String text) {

        Logger8.info(LOG_TAG, tag, text);
    }

    public static void debug(String tag, String text) {

        Logger8.debug(LOG_TAG, tag, text);
    }

    public static void warn(String tag, String text) {

        Logger8.warn(LOG_TAG, tag, text);
    }

    public static void verbose(String tag, String text) {

        Logger8.verbose(LOG_TAG, tag, text);
    }

    public static void error(String tag, String text) {

        Logger8.error(LOG_TAG, tag, text);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Logger8.logException(LOG_TAG, tag, message, throwable);
    }

}
