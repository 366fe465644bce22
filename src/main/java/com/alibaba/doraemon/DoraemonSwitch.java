/*
 * Run-time switches of the Doraemon kit. Recycling bitmaps by hand is forbidden unless the
 * "doraemon_bitmap_recycle" system property turns it on, since shared bitmaps may still be drawn.
 */
package com.alibaba.doraemon;

public final class DoraemonSwitch {

    private static volatile boolean sBitmapRecycleForbidden = !Boolean.getBoolean("doraemon_bitmap_recycle");

    private DoraemonSwitch() {
    }

    public static boolean isBitmapRecycleForbidden() {
        return sBitmapRecycleForbidden;
    }
}
