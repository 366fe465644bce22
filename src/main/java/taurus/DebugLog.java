/*
 * Prefixes the tag in brackets, so ("net", "up") passes "[net] up" to DDLog.d.
 */
package taurus;

import com.alibaba.android.mozisdk.utils.DDLog;

public class DebugLog {
    public static void logDebug(String tag, String info) {
        DDLog.d(tag, "[" + tag + "] " + info);
    }

    public static void debug(String tag, String info) {
        logDebug(tag, info);
    }
}
