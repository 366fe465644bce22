/*
 * Logging helper: writes tagged lines to the Android log while logging is enabled (setEnabled), joining or formatting the parts it is given.
 */
package taurus;

import android.util.Log;

public class LogUtils {
    private static final String DEFAULT_TAG = "LogUtils";
    private static final Object[] NO_ARGS = new Object[0];
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void e(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void log(Object msg) {
        write(Log.INFO, null, msg, NO_ARGS);
    }

    public static void log(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logThrowable(Object msg) {
        write(Log.ERROR, null, msg, NO_ARGS);
    }

    public static void warn(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    /**
     * (tag, msg) logs msg under tag; (tag, msg, throwable) adds the stack trace; (tag, format, args)
     * formats when the message holds a '%'; otherwise (module, tag, parts...) logs the joined parts
     * under "module/tag". Throwables are written as their stack trace.
     */
    static void write(int priority, Object tag, Object msg, Object[] args) {
        if (!enabled) {
            return;
        }
        String[] tagAndLine = Logger.format(DEFAULT_TAG, tag, msg, args);
        Log.println(priority, tagAndLine[0], tagAndLine[1]);
    }
}
