/*
 * How a Markdown or rich message lays out an image: at a fixed size taken from the image URL's size
 * parameters (FIXED_URL), at the image's own size (ORIGINAL), or stretched to the message width
 * keeping its aspect ratio (FIT_WIDTH).
 */
package com.alibaba.android.dingtalkim.mdrender.layout;

public enum ImageStyle {
    FIXED_URL,
    ORIGINAL,
    FIT_WIDTH
}
