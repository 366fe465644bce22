/*
 * An image view that tells when the picture it was given has loaded or failed: the caller sets a
 * DrawableLoadCallback for the next load, and sets null to stop listening.
 */
package com.alibaba.doraemon.image;

public interface ImageLoadCallable {

    void setDrawableLoadCallback(ImageMagician.DrawableLoadCallback callback);
}
