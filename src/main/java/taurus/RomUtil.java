/*
 * Device and ROM helpers of the partner video SDK: which vendor ROM the phone runs (through
 * RomUtils2), the app's name and icon, the device id, tablets, and the overlay permission with its
 * settings page.
 */
package taurus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;

public class RomUtil {

    public static boolean isHuawei() {
        return RomUtils2.isHuawei();
    }

    public static boolean isMiui() {
        return RomUtils2.isXiaomi();
    }

    public static boolean isOppo() {
        return RomUtils2.isOppo();
    }

    public static boolean isVivo() {
        return RomUtils2.isVivo();
    }

    public static String getSystemProperty(String key) {
        return RomUtils2.getSystemProperty(key);
    }

    public static boolean isTablet() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** Resource id of the app's icon. */
    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /** Icon of the button that returns to the app: the app's own icon. */
    public static int getBackAppIconRes(Context context) {
        return getAppIcon(context);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasFloatPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /** Opens the page where the user grants this app's permissions. */
    public static boolean openPermissionSettings(Context context) {
        return PermissionHelper.openAppSettings(context);
    }
}
