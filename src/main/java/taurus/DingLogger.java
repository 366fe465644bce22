/*
 * Logger of the DingLogger call sites: writes tagged lines to the Android log at the level its method names, formatting or joining the parts it is given.
 */
package taurus;

import android.util.Log;

public class DingLogger {
    private static final String DEFAULT_TAG = "DingLogger";
    private static final Object[] NO_ARGS = new Object[0];

    public static void d(Object tag, Object msg, Object... args) {
        write(Log.DEBUG, tag, msg, args);
    }

    public static void e(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void i(Object tag, Object msg, Object... args) {
        write(Log.INFO, tag, msg, args);
    }

    public static void v(Object tag, Object msg, Object... args) {
        write(Log.VERBOSE, tag, msg, args);
    }

    public static void w(Object tag, Object msg, Object... args) {
        write(Log.WARN, tag, msg, args);
    }

    /** Writes one line, formatted as Logger.format describes, under this logger's default tag. */
    static void write(int priority, Object tag, Object msg, Object[] args) {
        String[] tagAndLine = Logger.format(DEFAULT_TAG, tag, msg, args);
        Log.println(priority, tagAndLine[0], tagAndLine[1]);
    }
}
