/*
 * Tells foldable devices apart: isFoldDevice when the device reports a hinge-angle sensor (Android 11
 * and later), isFoldScreen when such a device currently shows its large, unfolded screen (smallest
 * width of 600dp or more).
 */
package taurus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class FoldDeviceChecker {

    private FoldDeviceChecker() {
    }

    public static boolean isFoldDevice(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    public static boolean isFoldScreen(Context context) {
        return isFoldDevice(context)
                && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
