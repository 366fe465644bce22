/*
 * Bitmap geometry checks of the image loader. isSuperLongImage tells a tall strip (a long
 * screenshot or article) from an ordinary picture: such an image is loaded by width only, so
 * that its height is not scaled down with it.
 */
package com.alibaba.doraemon.image.utils;

public class BitmapUtil {

    /** The smallest height, in pixels, of a super long image. */
    private static final int MIN_LONG_SIDE = 720;
    /** The height-to-width ratio that must be exceeded. */
    private static final float MAX_ASPECT_RATIO = 3f;

    public static boolean isSuperLongImage(int width, int height) {
        return width > 0 && height >= MIN_LONG_SIDE && height * 1f / width > MAX_ASPECT_RATIO;
    }
}
