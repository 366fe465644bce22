/*
 * Status-bar helpers: setLightStatusBar switches the status bar to dark icons on a light background
 * (light true) or back (Android 6 and later).
 */
package taurus;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
