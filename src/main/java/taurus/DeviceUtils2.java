/*
 * Static helpers for display metrics, colors, debug flags and URL parameters, built on the
 * application from WindmillManager. Two reflective status-bar helpers fall back quietly when the
 * reflected classes or fields are missing.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DeviceUtils2 {

    /**
     * -1 marks the density as not yet read, and any negative value triggers a read.
     */
    private static float density = -1.0f;

    public static float getDensity() {
        if (density < 0) {
            density = WindmillManager.getInstance().getApplication().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int getScreenWidth() {
        return WindmillManager.getInstance().getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The cast truncates, so density 2.75 and dp 25 give 68.75, which is returned as 68.
     */
    public static int dpToPx(int dp) {
        return (int) (getDensity() * dp);
    }

    /**
     * Empty or unparseable input returns 0, which as a color int is fully transparent black.
     */
    public static int parseColor(String color) {
        int itemColor = 0;
        if (!TextUtils.isEmpty(color)) {
            try {
                itemColor = Color.parseColor(color);
            } catch (Exception e) {
                Log.e("", "", e);
            }
        }
        return itemColor;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags, and any exception yields false.
     */
    public static boolean isDebuggable() {
        boolean result = false;

        try {
            result = (WindmillManager.getInstance().getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns null for a null uri, a uri without a query, or an empty or absent _wml_code value.
     */
    public static String getCodeParam(Uri uri) {
        if(uri == null) {
            return null;
        } else if (uri.getQuery() == null) {
            return null;
        } else {
            String codeKey = uri.getQueryParameter("_wml_code");
            return !TextUtils.isEmpty(codeKey)?codeKey:null;
        }
    }

    /**
     * Only the exact value "true" counts, so "TRUE" or "1" return false.
     */
    public static boolean isDebugParam(Uri uri) {
        if(uri == null) {
            return false;
        } else if (uri.getQuery() == null) {
            return false;
        } else {
            String codeKey = uri.getQueryParameter("_wml_debug");
            return "true".equals(codeKey);
        }
    }

    /**
     * Starts from 25dp as a fallback. It then looks up the internal status_bar_height dimension id
     * by reflection and resolves it in pixels, and any failure leaves the fallback.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = DeviceUtils2.dpToPx(25);
        int resourceId;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(dimenInstance).toString());
            resourceId = x;
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            Log.e("CommonUtils", "getStatusBarHeight error", e);
        }
        return statusBarHeight;
    }

    /**
     * Uses a vendor-specific layout-params class found by reflection. When darkMode is true it
     * sets the flag, passing the flag itself as the mask, and otherwise it clears the flag by
     * passing 0 with the same mask. Returns true only when the reflection succeeded, and a null
     * window or a missing class returns false.
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkMode) {
                    //状态栏亮色且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
