/*
 * dp to pixel conversion by the display density of the given context, and adjust, which scales an
 * activity's density so that its screen width spans DESIGN_WIDTH_DP, the width the layouts are
 * drawn for.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtil {
    private static final float DESIGN_WIDTH_DP = 375f;

    public static int dp2px(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }

    public static int dp2px(float dp) {
        return DensityUtil2.dp2px(null, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static void adjust(Activity activity) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int width = Math.min(system.widthPixels, system.heightPixels);
        if (activity == null || width <= 0) {
            return;
        }
        float density = width / DESIGN_WIDTH_DP;
        float scaled = density * (system.scaledDensity / system.density);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = density;
        metrics.scaledDensity = scaled;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
