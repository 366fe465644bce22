/*
 * The IM module's hook into the URL image views (TUrlImageView): before a view loads an image it
 * asks here for the URL to load, which ImageUrlResizer rewrites for the view's size (the avatar
 * resizer that the IM start installs when the encryption feature is open).
 */
package taurus;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class ImageLoaderInterceptorImpl implements TUrlImageView.ImageLoaderInterceptor {

    @Override
    public String interceptUrl(String url, int width, int height) {
        return ImageUrlResizer.getInstance().resize(url, width, height, true);
    }
}
