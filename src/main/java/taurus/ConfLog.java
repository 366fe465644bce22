/*
 * Logger of the conference member list and control panels (module "tele_conf").
 */
package taurus;

import android.util.Log;

public class ConfLog {
    private static final String MODULE = "tele_conf";

    public static void log(String tag, Object... parts) {
        Logger.write(Log.INFO, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    public static void i(String tag, Object... parts) {
        log(tag, parts);
    }
}
