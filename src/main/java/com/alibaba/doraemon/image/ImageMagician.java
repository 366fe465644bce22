/*
 * The IMAGE artifact: loads images from URLs into ImageViews (pausing while a list scrolls),
 * loads drawables for the caller, pre-downloads and caches images, and tells listeners about each
 * load. decoder picks how the bytes are decoded (2 for GIF); params are sent with the download and
 * headers as request headers.
 */
package com.alibaba.doraemon.image;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import java.util.Map;

public interface ImageMagician {

    String IMAGE_ARTIFACT = "IMAGE";

    void setImageDrawable(ImageView imageView, String url, AbsListView listView);

    void setImageDrawable(ImageView imageView, String url, AbsListView listView, Map<String, String> params,
                          Map<String, String> headers);

    void setImageDrawable(ImageView imageView, String url, AbsListView listView, int decoder, boolean roundCorner,
                          boolean fitCenter, Map<String, String> params);

    void setImageDrawable(ImageView imageView, String url, AbsListView listView, int decoder, boolean roundCorner,
                          boolean fitCenter, Map<String, String> params, Map<String, String> headers);

    void setImageDrawable(ImageView imageView, ImageDrawableRequest request);

    void loadImageDrawable(String url, int decoder, boolean roundCorner, Map<String, String> params,
                           Map<String, String> extraInfo, DrawableLoadCallback callback);

    void preDownloadImage(String url, String tag, boolean onlyWifi, Map<String, String> params);

    ImageInputStream getImageCache(String url);

    boolean hasImageCache(String url);

    void fillImage2Cache(String url, String filePath);

    void clearMemoryCache(float rate);

    void registerEventListener(ImageEventListener listener);

    void unregisterEventListener(ImageEventListener listener);

    /**
     * Gets the drawable of a load, or the error code and message.
     */
    interface DrawableLoadCallback {
        void onSuccess(Drawable drawable);

        default void onException(String errorCode, String errorMessage) {
        }
    }
}
