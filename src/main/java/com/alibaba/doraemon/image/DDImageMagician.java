/*
 * Declares the image service that downloads images, seeds or clones cache entries, and binds
 * images from URLs or resource ids to an ImageView's drawable or a View's background. Every method
 * returns a DDImageMagician, so calls can be chained, for example
 * fillImage2Cache(...).setImageDrawable(...). ImageOption and listener arguments shape a single
 * request. setImageSizeStrategy and registerEventListener take no URL.
 */
package com.alibaba.doraemon.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.dingtalk.magicmedia.image.data.ImageProperty;

import taurus.ImageOption;
import taurus.ImageSizer;
import taurus.ProcessStateListener;

public interface DDImageMagician extends ImageMagician {
    static final String IMAGE_MAGIC_ARTIFACT = "MAGIC_IMAGE";

    public DDImageMagician downloadImage(String url, ProcessStateListener listener);

    public DDImageMagician downloadImage(String url, ImageOption option);

    public DDImageMagician downloadImage(String url, ImageOption option, ProcessStateListener listener);

    public DDImageMagician cancelDownloadImage(String url);

    /**
     * The cache-filling overloads accept a file path, a Bitmap, raw bytes, or a Bitmap plus bytes
     * with a MIME type. The array form stores one image under several URLs at once.
     */
    public DDImageMagician fillImage2Cache(String url, String filePath, ImageProperty.CacheType cacheType);

    public DDImageMagician fillImage2Cache(String url, Bitmap bitmap, ImageProperty.CacheType cacheType);

    public DDImageMagician fillImage2Cache(String url, byte[] data, ImageProperty.CacheType cacheType);

    public DDImageMagician fillImage2Cache(String url, Bitmap bitmap, byte[] data, String mimeType, ImageProperty.CacheType cacheType);

    /**
     * Takes a source and a destination URL for an entry that is already cached.
     */
    public DDImageMagician cloneImage2Cache(String srcUrl, String destUrl);

    public DDImageMagician fillImage2Cache(String[] urls, Bitmap bitmap, byte[] data, String mimeType, ImageProperty.CacheType cacheType);

    /**
     * Each target has URL and resource-id overloads, with and without an ImageOption.
     */
    public DDImageMagician setImageDrawable(ImageView imageView, String url, ImageOption option);

    public DDImageMagician setImageDrawable(ImageView imageView, String url);

    public DDImageMagician setImageDrawable(ImageView imageView, int resId, ImageOption option);

    public DDImageMagician setImageDrawable(ImageView imageView, int resId);

    public DDImageMagician setImageBackground(View view, String url, ImageOption option);

    public DDImageMagician setImageBackground(View view, String url);

    public DDImageMagician setImageBackground(View view, int resId, ImageOption option);

    public DDImageMagician setImageBackground(View view, int resId);

    public DDImageMagician setImageSizeStrategy(ImageSizer sizer);

    public DDImageMagician registerEventListener(ProcessStateListener listener);

    public DDImageMagician unregisterEventListener(ProcessStateListener listener);
}
