/*
 * Logger of the ImLog call sites: writes tagged lines to the Android log at the level its method names, formatting or joining the parts it is given.
 */
package taurus;

import android.util.Log;

public class ImLog {
    private static final String DEFAULT_TAG = "ImLog";
    private static final Object[] NO_ARGS = new Object[0];

    public static void e(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void error(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    public static void logError(Object tag, Object msg, Object... args) {
        write(Log.ERROR, tag, msg, args);
    }

    /** Writes one line, formatted as Logger.format describes, under this logger's default tag. */
    static void write(int priority, Object tag, Object msg, Object[] args) {
        String[] tagAndLine = Logger.format(DEFAULT_TAG, tag, msg, args);
        Log.println(priority, tagAndLine[0], tagAndLine[1]);
    }
}
