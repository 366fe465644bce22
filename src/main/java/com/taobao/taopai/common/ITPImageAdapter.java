/*
 * Declares image loading into views by path, resource or ImageOptions, plus lookup of image and
 * video thumbnail URIs, so callers need not depend on one loader.
 */
package com.taobao.taopai.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;

import taurus.RxSingle;

public interface ITPImageAdapter {
    void setImage(String path, ImageView imageView);

    void setImage(String path, ImageView imageView, Options options);

    void setImagePath(ImageView imageView, String path);

    void setImageResource(ImageView imageView, int resId);

    void setImageOptions(ImageView imageView, ImageOptions imageOptions);

    Uri getImageThumbnailUri(Context context, long imageId, int kind);

    Uri getVideoThumbnailUri(Context context, long videoId, int kind);

    boolean hasCustomFeature(ImageView imageView);

    void setImage(ImageView imageView, String path, ImageOptions options);

    /**
     * Returns the bitmap asynchronously as an RxSingle instead of setting it on a view.
     */
    RxSingle<BitmapDrawable> getImageBitmap(String url, ImageOptions options);
}
