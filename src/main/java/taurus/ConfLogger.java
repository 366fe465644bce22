/*
 * Logger of the conference module ("tele_conf").
 */
package taurus;

import android.util.Log;

public class ConfLogger {
    private static final String MODULE = "tele_conf";

    public static void log(String tag, Object... parts) {
        Logger.write(Log.INFO, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    public static void info(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void error(String tag, Object... parts) {
        Logger.write(Log.ERROR, MODULE + "/" + tag, AppLogger.join(parts), null);
    }
}
