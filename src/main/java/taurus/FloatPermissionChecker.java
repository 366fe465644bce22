/*
 * The draw-over-other-apps permission that the call's floating window needs: whether this app
 * holds it, and asking for it by opening the system page where the user grants it.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

public class FloatPermissionChecker {
    private static final FloatPermissionChecker INSTANCE = new FloatPermissionChecker();

    public static FloatPermissionChecker getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context) {
        return RomUtil.hasFloatPermission(context);
    }

    public void requestPermission(Activity activity) {
        if (!hasPermission(activity)) {
            PermissionHelper.openPermissionSettings(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }
}
