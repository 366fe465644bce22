/*
 * Display size helper of the notification window: dp to pixels for the display of the given
 * context, the conversion DensityUtil does.
 */
package taurus;

import android.content.Context;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }
}
