/*
 * dp to pixel conversion by the display density of the given context.
 */
package taurus;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil2.dp2px(context, dp);
    }
}
