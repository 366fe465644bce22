/*
 * Stand-in for the instant-patch runtime's preference reader (served by no registry): reads a
 * value of the app's named preferences, which in this single-process host are the shared
 * preferences of that name.
 */
package com.android.alibaba.ip.utils;

import android.content.Context;

public final class PreferencesProviderUtils {

    private PreferencesProviderUtils() {
    }

    public static int getInt(Context context, String prefsName, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }
}
