/*
 * Host image loading set through setImageLoader. It either binds a URL into an ImageView, or loads
 * a Drawable under ImageOptions2 and returns it through DrawableCallback.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {

    interface DrawableCallback {
        void onLoaded(Drawable drawable);
    }

    void setImageUrl(ImageView imageView, String url);

    void loadImage(String url, ImageOptions2 options2, DrawableCallback callback);

    class ImageOptions2 {
        public int placeholderResId;
        public boolean fadeIn;
        public boolean useCache;
    }
}
