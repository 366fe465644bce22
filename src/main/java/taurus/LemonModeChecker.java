/*
 * Process checks of the Lemon / Gaea configuration: which process this is, and whether the
 * configuration is read directly (Lemon mode) or through the config provider of the main process.
 */
package taurus;

import android.content.Context;

public final class LemonModeChecker {

    private LemonModeChecker() {
    }

    public static boolean isMainProcess(Context context) {
        return AppUtils2.isMainProcess(context);
    }

    public static String getCurrentProcessName(Context context) {
        return AppContext2.getProcessName();
    }

    /**
     * A choice, as nothing in the code sets the mode: the direct reader works only in the main
     * process (GaeaServiceInterface refuses other processes), so Lemon mode is the main process,
     * and other processes read through the provider, as LemonConfigHolder does.
     */
    public static boolean isLemonMode(Context context) {
        return isMainProcess(context);
    }
}
