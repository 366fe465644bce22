/*
 * Logger of the tangle container: writes tagged lines to the Android log, joining the parts it is given.
 */
package taurus;

import android.util.Log;

public class Logger5 {
    private static final String DEFAULT_TAG = "Logger5";
    private static final Object[] NO_ARGS = new Object[0];

    public static void d(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void log(Object msg) {
        write(Log.INFO, null, msg, NO_ARGS);
    }

    public static void log(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void logWithPriority(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    /** Writes one line, formatted as Logger.format describes, under this logger's default tag. */
    static void write(int priority, Object tag, Object msg, Object[] args) {
        String[] tagAndLine = Logger.format(DEFAULT_TAG, tag, msg, args);
        Log.println(priority, tagAndLine[0], tagAndLine[1]);
    }
}
