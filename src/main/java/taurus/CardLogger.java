/*
 * Logger of the interactive-card module ("card"), and the card debug switch: debug builds show the
 * card debug output. The switch is read once and read again after reset (card shutdown).
 */
package taurus;

import android.util.Log;

public class CardLogger {
    private static final String MODULE = "card";
    private static volatile Boolean debug;

    public static void log(String tag, Object... parts) {
        Logger.write(Log.INFO, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    /** Card data that arrived through sync (create/update pushes). */
    public static void logCardSync(String tag, Object... parts) {
        Logger.write(Log.INFO, MODULE + "/sync/" + tag, AppLogger.join(parts), null);
    }

    public static boolean isDebugEnabled() {
        Boolean d = debug;
        if (d == null) {
            d = AppContext2.isDebug();
            debug = d;
        }
        return d;
    }

    public static boolean isDebug() {
        return isDebugEnabled();
    }

    public static void reset() {
        debug = null;
    }
}
