/*
 * View exposure check: whether a view is shown on screen with at least the given fraction of its
 * area visible.
 */
package taurus;

import android.graphics.Rect;
import android.view.View;

public final class ViewVisibility {

    private ViewVisibility() {
    }

    /**
     * @param view      the view to check
     * @param threshold the fraction (0..1) of the view's area that must be visible
     * @return true when the view is attached, shown, and its visible part reaches the threshold
     */
    public static boolean isVisible(View view, float threshold) {
        if (view == null || !view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return false;
        }
        float visibleArea = (float) rect.width() * rect.height();
        float area = (float) view.getWidth() * view.getHeight();
        return visibleArea / area >= threshold;
    }
}
