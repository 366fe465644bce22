/*
 * Screen-form questions the conference layout switches ask (ConferenceFeatureFlags.isAutoOrientationEnabled):
 * whether the device is a tablet, and whether the system turns the screen with the device whatever
 * orientation the app asks for (Android 16 ignores fixed orientations on large screens).
 */
package taurus;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.alibaba.dinggov.util.DeviceUtil;

public class DeviceScreenUtils {

    private static final int TABLET_MIN_WIDTH_DP = 600;

    /** A screen whose smallest width is 600dp or more; with no context the system's configuration is read. */
    public static boolean isTablet(Context context) {
        if (context != null) {
            return DeviceUtil.isPad(context);
        }
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /** True where the system rotates large screens regardless of the app's requested orientation. */
    public static boolean isAutoOrientationForced() {
        return Build.VERSION.SDK_INT >= 36 && isTablet(null);
    }
}
