/*
 * Reads the installed app's identity: its version name from the package manager, and the
 * distribution channel and app key that the build writes into the manifest's meta-data ("channel",
 * "app_key"); "" when a value is missing.
 */
package taurus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppInfoUtils {

    public static String getVersionName(Context context) {
        return AppUtils2.getAppVersion(context);
    }

    public static String getChannel(Context context) {
        return readMetaData(context, "channel");
    }

    public static String getAppKey(Context context) {
        return readMetaData(context, "app_key");
    }

    private static String readMetaData(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
