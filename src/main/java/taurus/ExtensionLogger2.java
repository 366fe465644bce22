/*
 * Thin wrappers over Logger8 that file every message under the fixed top-level tag
 * "TaurusDynamicExtension", with the caller's tag as the second level.
 */
package taurus;

public class ExtensionLogger2 {
    private static final String TAG = "TaurusDynamicExtension";

    public static void info(String tag, String message) {
        Logger8.info(TAG, tag, message);
    }

    public static void error(String tag, String message) {
        Logger8.error(TAG, tag, message);
    }

    public static void error(String tag, String message, Throwable throwable) {
        Logger8.errorWithThrowable(TAG, tag, message, throwable);
    }
}
