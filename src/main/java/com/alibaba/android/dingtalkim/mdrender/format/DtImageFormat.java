/*
 * The measured form of an image in a rendered Markdown message: where it comes from and the size
 * it takes on screen. The renderer caches one per image node so that the layout does not need the
 * image itself again.
 */
package com.alibaba.android.dingtalkim.mdrender.format;

import com.alibaba.android.dingtalkim.mdrender.layout.ImageStyle;

public class DtImageFormat {

    private final String url;
    private final int width;
    private final int height;
    private final ImageStyle style;

    public DtImageFormat(String url, int width, int height, ImageStyle style) {
        this.url = url;
        this.width = width;
        this.height = height;
        this.style = style != null ? style : ImageStyle.FIXED_URL;
    }

    public String getUrl() {
        return url;
    }

    /** Width on screen in pixels. */
    public int getWidth() {
        return width;
    }

    /** Height on screen in pixels. */
    public int getHeight() {
        return height;
    }

    public ImageStyle getStyle() {
        return style;
    }

    /** Height divided by width; 0 when the width is unknown. */
    public float getAspectRatio() {
        return width > 0 ? (float) height / width : 0f;
    }
}
