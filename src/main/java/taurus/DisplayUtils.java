/*
 * Display helpers: dp to pixels by the display density, and the screen width in pixels.
 */
package taurus;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }

    public static int dp(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils2.getScreenWidth(context);
    }
}
