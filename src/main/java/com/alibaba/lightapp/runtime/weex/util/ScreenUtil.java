/*
 * Screen measures for runtime pages: display size, status bar height, the height of the page's
 * tool bar (the action bar size of the theme), and whether the device is a Galaxy Fold.
 */
package com.alibaba.lightapp.runtime.weex.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenUtil {

    public static int getDisplayWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The action bar size of the context's theme in pixels, or 0 when the theme sets none.
     */
    public static int getCustomizedToolbarHeight(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static boolean isGalaxyFold() {
        String model = Build.MODEL;
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && model != null
                && (model.startsWith("SM-F9") || model.toLowerCase().contains("fold"));
    }
}
