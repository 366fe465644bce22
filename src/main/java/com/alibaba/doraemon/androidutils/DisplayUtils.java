/*
 * Display helpers: the screen's width in pixels from the context's display metrics.
 */
package com.alibaba.doraemon.androidutils;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
