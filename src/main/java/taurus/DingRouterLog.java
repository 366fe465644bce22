/*
 * Logging wrapper that sends every DingRouter log line to Logger8 under the fixed tag DingRouter,
 * with the caller's tag passed as a sub-tag.
 */
package taurus;

/**
 * DingRouter的日志封装
 *
 */
public class DingRouterLog {

    private static final String tag = "DingRouter";

    public static void info(String subTag, String msg) {
        Logger8.info(tag, subTag, msg);
    }

    public static void debug(String subTag, String msg) {
        Logger8.debug(tag, subTag, msg);
    }

    public static void warn(String subTag, String msg) {
        Logger8.warn(tag, subTag, msg);
    }

    public static void verbose(String subTag, String msg) {
        Logger8.verbose(tag, subTag, msg);
    }

    public static void error(String subTag, String msg) {
        Logger8.error(tag, subTag, msg);
    }

    /**
     * Only info has an overload that also passes a Throwable; DingRouterManager uses it when the
     * implementation class cannot be loaded.
     */
    public static void info(String subTag, String msg, Throwable throwable) {
        Logger8.info(tag, subTag, msg, throwable);
    }
}
