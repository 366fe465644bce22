/*
 * Static logging front for device management. Each method forwards to Logger8 under one fixed tag,
 * passing its first argument as Logger8's method name, and verboseWithCause also passes the
 * throwable through.
 */
package taurus;

public class DeviceManagementLog {
    /**
     * Shared by every method, so all device-management log lines carry the same tag.
     */
    private static final String TAG = "DeviceManagement";

    public static void verbose(String methodName, String message) {
        Logger8.verbose(TAG, methodName, message);
    }

    public static void debug(String methodName, String message) {
        Logger8.debug(TAG, methodName, message);
    }

    public static void info(String methodName, String message) {
        Logger8.info(TAG, methodName, message);
    }

    public static void warning(String methodName, String message) {
        Logger8.warning(TAG, methodName, message);
    }

    public static void error(String methodName, String message) {
        Logger8.error(TAG, methodName, message);
    }

    public static void verboseWithCause(String methodName, String message, Throwable throwable) {
        Logger8.verboseWithCause(TAG, methodName, message, throwable);
    }
}
