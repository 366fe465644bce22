/*
 * The app's general logger: joins the parts of a message and writes it through Logger under the
 * caller's tag, prefixed with the module set by init ("tele_conf", ...). Throwables among the
 * parts add their stack trace.
 */
package taurus;

import android.util.Log;

public class AppLogger {
    private static volatile String module;

    public static void init(String moduleName) {
        module = moduleName;
    }

    public static boolean isDebugMode() {
        return AppContext2.isDebug();
    }

    /** The parts of a message joined into one line; a Throwable part adds its stack trace. */
    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part instanceof Throwable) {
                    sb.append('\n').append(Log.getStackTraceString((Throwable) part));
                } else {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    private static String tagOf(String tag) {
        String m = module;
        return m == null || m.isEmpty() ? tag : m + "/" + tag;
    }

    public static void d(String tag, Object... parts) {
        Logger.write(Log.DEBUG, tagOf(tag), join(parts), null);
    }

    public static void debug(String tag, Object... parts) {
        d(tag, parts);
    }

    public static void info(String tag, Object... parts) {
        Logger.write(Log.INFO, tagOf(tag), join(parts), null);
    }

    public static void log(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void error(String tag, Object... parts) {
        Logger.write(Log.ERROR, tagOf(tag), join(parts), null);
    }

    public static void exception(String tag, Object... parts) {
        error(tag, parts);
    }
}
