/*
 * Colours an activity's system bars for the meeting screens: the navigation bar takes the given
 * colour (the control bar's background), so the bar under the controls blends with them.
 */
package taurus;

import android.app.Activity;
import android.view.Window;

public final class ActivityColorUtils {

    private ActivityColorUtils() {
    }

    public static void applyColor(Activity activity, int color) {
        Window window = activity == null ? null : activity.getWindow();
        if (window != null) {
            window.setNavigationBarColor(color);
        }
    }
}
