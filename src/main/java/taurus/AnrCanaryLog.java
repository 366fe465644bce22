/*
 * Logger of the ANR canary (main-thread stall detection), under the "anr_canary" module.
 */
package taurus;

import android.util.Log;

public class AnrCanaryLog {
    private static final String MODULE = "anr_canary";

    public static void debug(String tag, Object... parts) {
        Logger.write(Log.DEBUG, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    public static void info(String tag, Object... parts) {
        Logger.write(Log.INFO, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    public static void warn(String tag, Object... parts) {
        Logger.write(Log.WARN, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    public static void error(String tag, Object... parts) {
        Logger.write(Log.ERROR, MODULE + "/" + tag, AppLogger.join(parts), null);
    }
}
