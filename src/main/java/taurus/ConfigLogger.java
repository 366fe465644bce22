/*
 * Sends config-module debug, error and exception logs to Logger8 under the single tag
 * TaurusConfig, with the call site passed as where.
 */
package taurus;

/**
 * Config模块日志工具
 */
public class ConfigLogger {

    private static final String TAG = "TaurusConfig";

    /**
     * 调试日志
     */
    public static void logDebug(String where, String what) {
        Logger8.debug(TAG, where, what);
    }

    /**
     * 错误日志
     */
    public static void logError(String where, String what) {
        Logger8.error(TAG, where, what);
    }

    /**
     * 异常日志
     */
    public static void logException(String where, String what, Throwable e) {
        Logger8.exception(TAG, where, what, e);
    }
}
