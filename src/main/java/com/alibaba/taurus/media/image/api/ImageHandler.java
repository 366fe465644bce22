/*
 * Hooks a page gives the full-screen image viewer (GestureImageFragment): told which picture is
 * shown, and told after a picture was saved to the phone (e.g. to write an audit record).
 */
package com.alibaba.taurus.media.image.api;

import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

public abstract class ImageHandler {

    public abstract void onPreviewImageChanged(ImagePreviewSource source, int index);

    public abstract void handlerAfterSaveToPhone(ImagePreviewSource source, int position);
}
