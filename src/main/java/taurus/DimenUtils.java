/*
 * Dimension helpers: dp to pixels by the display density, dimension resources of the app, and the
 * app's version name and code from the package manager.
 */
package taurus;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

public class DimenUtils {
    private static final String TAG = "DimenUtils";

    public static int dp2px(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float getDimension(int resId) {
        return AppContext2.getContext().getResources().getDimension(resId);
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static void showMessage(String message) {
        Log.w(TAG, message);
    }
}
