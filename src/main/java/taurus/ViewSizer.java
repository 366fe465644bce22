/*
 * Gives a view a size in pixels through its layout parameters (a view without them gets new
 * ones); sizes of 0 or less leave the view as it is.
 */
package taurus;

import android.view.View;
import android.view.ViewGroup;

public final class ViewSizer {
    private ViewSizer() {
    }

    public static void setSize(View view, int width, int height) {
        if (view == null || width <= 0 || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return;
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
