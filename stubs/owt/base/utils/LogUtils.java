/*
 * Stand-in for the conference media engine's (OWT) log shortcuts, which no registry serves; they
 * write to OwtLog.
 */
package owt.base.utils;

import owt.base.log.OwtLog;

public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        OwtLog.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        OwtLog.e(tag, msg);
    }
}
