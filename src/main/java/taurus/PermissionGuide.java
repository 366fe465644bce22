/*
 * Tells the user that permissions a feature needs were denied: a dialog naming them (by their
 * system labels) whose button opens the app's system settings, where they can be granted.
 */
package taurus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionGuide {

    private PermissionGuide() {
    }

    public static void showDenied(final Context context, String[] permissions) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        StringBuilder names = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            CharSequence label = permission;
            try {
                label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                // an unknown permission keeps its name
            }
            if (names.length() > 0) {
                names.append(' ');
            }
            names.append(label);
        }
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.dt_permission_never_ask_message, names))
                .setPositiveButton(R.string.dt_conference_nav_to_settings, (dialog, which) -> PermissionHelper.openAppSettings(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
