/*
 * Fits a picture view of a preview page into its bounds. applyStyle(view, maxWidth, maxHeight,
 * ratio) scales the view's set size down, keeping its aspect, so that it is no larger than ratio
 * times the bounds (a 2000 by 1000 view in 1000 by 2000 bounds at 0.7 becomes 700 by 350); a view
 * without a set size is left as it is. applyStyle(view, size) makes it a square of that size.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

public final class ViewStyler {
    private ViewStyler() {
    }

    public static void applyStyle(View view, int maxWidth, int maxHeight, float ratio) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || params.width <= 0 || params.height <= 0) {
            return;
        }
        float boundWidth = maxWidth * ratio;
        float boundHeight = maxHeight * ratio;
        float scale = Math.min(1F, Math.min(boundWidth / params.width, boundHeight / params.height));
        if (scale < 1F) {
            params.width = Math.max(1, Math.round(params.width * scale));
            params.height = Math.max(1, Math.round(params.height * scale));
            view.setLayoutParams(params);
        }
    }

    public static void applyStyle(View view, int size) {
        ViewSizer.setSize(view, size, size);
    }
}
