/*
 * Whether the system keeps the reasons why the app's processes ended (Android 11 and later), which
 * McsAbortsStatistic adds to the report of a conference that never ended cleanly.
 */
package taurus;

import android.os.Build;

public final class AbortInfoSupport {

    private AbortInfoSupport() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
