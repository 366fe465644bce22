/*
 * Touch hit-testing for the phone-conference action panel: tells whether a touch event falls on a
 * given view, comparing the event's screen position with the view's bounds on screen.
 */
package taurus;

import android.view.MotionEvent;
import android.view.View;

public final class TouchUtils {

    private TouchUtils() {
    }

    /** True when the view is shown and the event's raw (screen) point lies inside its bounds. */
    public static boolean isTouchInside(View view, MotionEvent event) {
        if (view == null || event == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
