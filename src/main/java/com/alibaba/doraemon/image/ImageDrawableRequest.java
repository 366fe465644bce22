/*
 * One image load for ImageMagician.setImageDrawable(ImageView, ImageDrawableRequest): the url, the
 * decoder (as in ImageMagician's other setImage* methods, 2 for GIF) and the params sent with the
 * download; clearDrawable empties the view before the load, hugePic marks a large picture.
 */
package com.alibaba.doraemon.image;

import java.util.Map;

public class ImageDrawableRequest {

    private final String mUrl;
    private final int mDecoder;
    private final Map<String, String> mParams;
    private boolean mClearDrawable;
    private boolean mHugePic;

    public ImageDrawableRequest(String url, int decoder, Map<String, String> params) {
        mUrl = url;
        mDecoder = decoder;
        mParams = params;
    }

    public void setClearDrawable(boolean clearDrawable) {
        mClearDrawable = clearDrawable;
    }

    public void setHugePic(boolean hugePic) {
        mHugePic = hugePic;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public boolean isClearDrawable() {
        return mClearDrawable;
    }
}
