/*
 * Static logging front end used throughout the guard. Each level sends messages under the fixed
 * tag "TaurusEntranceGuard" plus a sub-tag. They go to the GuardLogger supplied through
 * EntranceGuard, or else to DefaultLogger. DefaultLogger writes to Logcat only while EntranceGuard
 * is in debug mode, so before init, or with debug off and no custom logger, nothing is printed.
 */
package taurus;

import android.util.Log;

public class EntranceLog {
    private static final String TAG = "TaurusEntranceGuard";
    private static GuardLogger logger;

    private static final GuardLogger defaultLogger = new DefaultLogger();

    public static void debug(String subTag, String msg) {
        ensureLogger();
        if (logger != null) {
            logger.debug(TAG, subTag, msg);
        } else {
            defaultLogger.debug(TAG, subTag, msg);
        }
    }

    public static void info(String subTag, String msg) {
        ensureLogger();
        if (logger != null) {
            logger.info(TAG, subTag, msg);
        } else {
            defaultLogger.info(TAG, subTag, msg);
        }
    }

    public static void error(String subTag, String msg) {
        ensureLogger();
        if (logger != null) {
            logger.error(TAG, subTag, msg);
        } else {
            defaultLogger.error(TAG, subTag, msg);
        }
    }

    public static void exception(String subTag, String msg, Throwable e) {
        ensureLogger();
        if (logger != null) {
            logger.exception(TAG, subTag, msg, e);
        } else {
            defaultLogger.exception(TAG, subTag, msg, e);
        }
    }

    /**
     * The first non-null logger from EntranceGuard is cached for good. Until one exists, every
     * call asks again, and later changes to the configured logger are not picked up.
     */
    private static void ensureLogger() {
        if (logger == null) {
           logger = EntranceGuard.getInstance().getLogger();
        }
    }

    /**
     * Joins the tag and sub-tag as "TaurusEntranceGuard.sub" and checks isDebug on every call, so
     * switching debug mode takes effect at once.
     */
    static class DefaultLogger implements GuardLogger {
        private DefaultLogger() {}

        @Override
        public void debug(String tag, String subTag, String msg) {
            if (EntranceGuard.getInstance().isDebug()) {
                Log.d(tag + "." + subTag, msg);
            }
        }

        @Override
        public void info(String tag, String subTag, String msg) {
            if (EntranceGuard.getInstance().isDebug()) {
                Log.i(tag + "." + subTag, msg);
            }
        }

        @Override
        public void error(String tag, String subTag, String msg) {
            if (EntranceGuard.getInstance().isDebug()) {
                Log.e(tag + "." + subTag, msg);
            }
        }

        @Override
        public void exception(String tag, String subTag, String msg, Throwable e) {
            if (EntranceGuard.getInstance().isDebug()) {
                Log.e(tag + "." + subTag, msg, e);
            }
        }
    }
}
