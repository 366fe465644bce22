/*
 * Sends info and error lines to the trace logger with the tag wrapped as [LUO_SHU#tag]; for
 * example, tag ExposerTree becomes [LUO_SHU#ExposerTree].
 */
package taurus;

import com.alipay.mobile.common.logging.api.LoggerFactory;

public class TraceLog {
    public static final String LS_BIND_TAG = "LS_BIND";
    private static final String LOG_PREFIX = "LUO_SHU";

    public static void info2(String tag, String message) {
        LoggerFactory.getTraceLogger().info(formatTag(tag), message);
    }

    public static void error2(String tag, String message) {
        LoggerFactory.getTraceLogger().error(formatTag(tag), message);
    }

    private static String formatTag(String tag) {
        return "[" + LOG_PREFIX + "#" + tag + "]";
    }

    public static void logInfo(String tag, String message) {
        info2(tag, message);
    }

    public static void log(String module, String tag, String message) {
        info2(module + "/" + tag, message);
    }

    public static void logSyncV2(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            sb.append(parts[i]);
        }
        info2(parts.length > 0 ? String.valueOf(parts[0]) : "", sb.toString());
    }
}
