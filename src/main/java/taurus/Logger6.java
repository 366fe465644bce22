/*
 * Logger of the Logger6 call sites: writes tagged lines to the Android log at the level its method names (info, debug, warn, error...), formatting or joining the parts it is given.
 */
package taurus;

import android.util.Log;

public class Logger6 {
    private static final String DEFAULT_TAG = "Logger6";
    private static final Object[] NO_ARGS = new Object[0];

    public static void a(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void d(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void debug(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void info(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void infoFormat(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void log(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logDebug(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void logError(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void logException(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void logFormat(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logInfo(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logThrowable(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void recordException(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void w(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    /** Writes one line, formatted as Logger.format describes, under this logger's default tag. */
    static void write(int priority, Object tag, Object msg, Object[] args) {
        String[] tagAndLine = Logger.format(DEFAULT_TAG, tag, msg, args);
        Log.println(priority, tagAndLine[0], tagAndLine[1]);
    }
}
