/*
 * What a floating window (a minimized call, a float view) needs from the system: whether the app
 * may draw over other apps, whether it still has to ask for that, and the window type to use.
 */
package com.alibaba.android.dingtalkbase.floatwindow;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.doraemon.Doraemon;

public final class FloatWindowUtil {

    private FloatWindowUtil() {
    }

    /**
     * True when the app may draw over other apps (always so before Android 6).
     */
    public static boolean checkFloatPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = Doraemon.getContext();
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean needRequestPermission() {
        return !checkFloatPermission();
    }

    @SuppressWarnings("deprecation")
    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }

    public static int getFloatWindowType() {
        return getWindowType();
    }
}
