/*
 * Static wrappers that send every message to Logger8 under the single category TaurusSecurity,
 * with the caller's tag as the sub-group. There is one method per level, plus an exception variant
 * that also passes the throwable.
 */
package taurus;

public class SecurityLogger {


    public static void logVerbose(String tag, String message) {
        Logger8.verbose("TaurusSecurity", tag, message);
    }


    public static void logDebug(String tag, String message) {
        Logger8.debug("TaurusSecurity", tag, message);
    }


    public static void logInfo(String tag, String message) {
        Logger8.info("TaurusSecurity", tag, message);
    }


    public static void logWarn(String tag, String message) {
        Logger8.warn("TaurusSecurity", tag, message);
    }


    public static void logError(String tag, String message) {
        Logger8.error("TaurusSecurity", tag, message);
    }


    public static void logException(String tag, String message, Throwable t) {
        Logger8.exception("TaurusSecurity", tag, message, t);
    }
}
