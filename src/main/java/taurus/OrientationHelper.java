/*
 * Screen orientation rules for pages. On large screens (tablets, unfolded foldables: smallest width
 * of 600dp or more) pages are not held in portrait, so they may follow the device; this is on unless
 * the "dingtalkbase" config turns "large_screen_orientation_enable" off. Also answers whether a page
 * is in landscape and turns a page between portrait and landscape.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;

public final class OrientationHelper {
    private static final String TAG = "OrientationHelper";
    private static final int LARGE_SCREEN_MIN_DP = 600;

    private OrientationHelper() {
    }

    /** Whether large-screen orientation handling is switched on. */
    public static boolean isSpecialDevice() {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault("dingtalkbase", "large_screen_orientation_enable", "true");
    }

    /** Whether this device has a large screen. */
    public static boolean isSpecialDevice(Context context) {
        return context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= LARGE_SCREEN_MIN_DP;
    }

    public static boolean isEnabled() {
        return isSpecialDevice();
    }

    public static boolean isSupported(Context context) {
        return isSpecialDevice(context);
    }

    /** On a large screen a page held in portrait is let follow the device instead. */
    public static void fixOrientationIfNeeded(Activity activity) {
        if (activity == null || !isSpecialDevice() || !isSpecialDevice(activity)) {
            return;
        }
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    public static boolean isLandscape(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void record(Activity activity, String reason) {
        Log.i(TAG, (activity == null ? "null" : activity.getClass().getSimpleName()) + ": " + reason);
    }

    /** Turns a page that is in landscape to portrait, and one in portrait to landscape. */
    public static void switchOrientation(Activity activity, boolean landscape) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
