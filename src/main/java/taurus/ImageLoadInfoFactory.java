/*
 * Creates the ImageLoadInfo of a load: for a view (request type 1, with the view's class) or for
 * a request of the given type without a view.
 */
package taurus;

import android.view.View;

public final class ImageLoadInfoFactory {
    public static final int TYPE_VIEW = 1;

    private ImageLoadInfoFactory() {
    }

    public static ImageLoadInfo create(View view, String url) {
        return new ImageLoadInfo(TYPE_VIEW, url, view == null ? null : view.getClass().getName());
    }

    public static ImageLoadInfo create(int requestType, String url) {
        return new ImageLoadInfo(requestType, url, null);
    }
}
