/*
 * Logger for business modules that name their module per line (module, tag, message parts).
 */
package taurus;

import android.util.Log;

public class BizLogger {
    public static void log(String module, String tag, Object... parts) {
        Logger.write(Log.INFO, module + "/" + tag, AppLogger.join(parts), null);
    }

    public static void info(String module, String tag, Object... parts) {
        log(module, tag, parts);
    }
}
