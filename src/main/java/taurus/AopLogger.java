/*
 * Logger of the security AOP hooks (system-API interception and its statistics). isEnabled says
 * whether the hooks run under the app's control, which is once the application is set up.
 */
package taurus;

import android.util.Log;

public class AopLogger {
    public static boolean isEnabled() {
        return AppContext2.getApplication() != null;
    }

    public static void log(String tag, Object... parts) {
        Logger.write(Log.INFO, tag, AppLogger.join(parts), null);
    }

    public static void error(String tag, String subTag, Object... parts) {
        Logger.write(Log.ERROR, tag + "/" + subTag, AppLogger.join(parts), null);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t, Object extra) {
        Logger.write(Log.ERROR, tag, AppLogger.join(msg, extra != null ? " " + extra : "", t), null);
    }
}
