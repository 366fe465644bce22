/*
 * Maps the "quality" a page sends with the camera component's takePhoto ("high", "normal" or
 * "low") to the JPEG compression value the photo is saved with; anything else counts as normal.
 */
package com.alibaba.lightapp.runtime.view.camera.base;

public final class QualityMap {

    public static final String QUALITY_HIGH = "high";
    public static final String QUALITY_NORMAL = "normal";
    public static final String QUALITY_LOW = "low";

    private static final int COMPRESS_HIGH = 100;
    private static final int COMPRESS_NORMAL = 80;
    private static final int COMPRESS_LOW = 50;

    private QualityMap() {
    }

    public static int getCompressValueByQuality(String quality) {
        if (QUALITY_HIGH.equals(quality)) {
            return COMPRESS_HIGH;
        }
        if (QUALITY_LOW.equals(quality)) {
            return COMPRESS_LOW;
        }
        return COMPRESS_NORMAL;
    }
}
