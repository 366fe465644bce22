/*
 * Logger of the contact module ("contact"); the tag is often the RPC path that failed.
 */
package taurus;

import android.util.Log;

public class ContactLogger {
    private static final String MODULE = "contact";

    public static void d(String tag, Object... parts) {
        Logger.write(Log.DEBUG, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    public static void info(String tag, Object... parts) {
        Logger.write(Log.INFO, MODULE + "/" + tag, AppLogger.join(parts), null);
    }

    public static void error(String tag, Object... parts) {
        Logger.write(Log.ERROR, MODULE + "/" + tag, AppLogger.join(parts), null);
    }
}
