/*
 * System steps of the call screen: checking and asking for a permission or the overlay
 * (draw-over-apps) permission, going to the home screen or moving the call's task to the back
 * while the call goes on, and closing the call screen.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SystemPermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return PermissionHelper.checkPermission(context, permission);
    }

    public static boolean canDrawOverlays(Context context) {
        return RomUtil.hasFloatPermission(context);
    }

    public static void requestOverlayPermission(Activity activity) {
        FloatPermissionChecker.getInstance().requestPermission(activity);
    }

    /** Shows the home screen; throws ActivityNotFoundException when there is none. */
    public static void goHome(Activity activity) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(home);
    }

    public static void moveTaskToBack(Activity activity) {
        activity.moveTaskToBack(true);
    }

    public static void finishCall(Activity activity) {
        activity.finish();
    }
}
