/*
 * Deprecated static forwarding of debug, info and error messages to the ExtensionLogger singleton.
 * TAG is not used by these methods.
 */
package taurus;

@Deprecated
public class DdLogUtils {

    public final static String TAG = "dd";

    public final static void logDebug(String... logs) {
        ExtensionLogger.INSTANCE.debug(logs);
    }

    public final static void logInfo(String... logs) {
        ExtensionLogger.INSTANCE.info(logs);
    }


    public final static void logError(Throwable t, String... logs) {
        ExtensionLogger.INSTANCE.error(t, logs);
    }
}
