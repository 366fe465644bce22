/*
 * Stand-in for the maker's Weex runtime: screen measures.
 */
package com.taobao.weex.utils;

import android.content.Context;

public class WXViewUtils {

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }
}
