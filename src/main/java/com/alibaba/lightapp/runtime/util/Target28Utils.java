/*
 * Works around Android 8.0 (API 26) refusing a fixed screen orientation for translucent or
 * floating activities once the app targets API 27+: such an activity drops its fixed orientation
 * before it is created, and later orientation requests are skipped on that Android version.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

public class Target28Utils {

    private static final int[] WINDOW_ATTRS = {
            android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating};

    /** Call before super.onCreate. */
    public static void checkOrientationOnCreate(Activity activity) {
        if (!isAffected(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (Exception ignore) {
        }
    }

    /** False when the orientation request must be skipped. */
    public static boolean checkOrientationOnSetRequestedOrientation(Activity activity) {
        return !isAffected(activity);
    }

    private static boolean isAffected(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return false;
        }
        TypedArray array = activity.getTheme().obtainStyledAttributes(WINDOW_ATTRS);
        try {
            return array.getBoolean(0, false) || array.getBoolean(1, false);
        } finally {
            array.recycle();
        }
    }
}
