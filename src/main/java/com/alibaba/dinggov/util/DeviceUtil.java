/*
 * Answers device questions for the app: tablet form factor (smallest screen width of 600dp or
 * more), Huawei maker, HarmonyOS (the system's BuildEx brand) and its version, and a high-end
 * device (at least 6 GB of memory and 8 cores, where images may be compressed less), and whether
 * the vendor's private notification permission applies (an Honor device; the check's answer is
 * kept in preferences for the next launch).
 */
package com.alibaba.dinggov.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

import taurus.AppContext2;
import taurus.BrandUtils;

public class DeviceUtil {

    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static final long HIGH_END_MIN_MEMORY = 6L * 1024 * 1024 * 1024;
    private static final int HIGH_END_MIN_CORES = 8;
    private static final String PRIVATE_PERMISSION_PREFS = "private_permission";
    private static final String KEY_PRIVATE_PERMISSION_SUPPORTED = "supported";

    public static boolean isPad(Context context) {
        return context != null
                && context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    public static boolean isTablet(Context context) {
        return isPad(context);
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HUAWEI".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHarmonyOS() {
        try {
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildEx.getMethod("getOsBrand");
            return "harmony".equalsIgnoreCase(String.valueOf(getOsBrand.invoke(buildEx)));
        } catch (Throwable e) {
            return false;
        }
    }

    /** The HarmonyOS version (system property hw_sc.build.platform.version), empty elsewhere. */
    public static String getHarmonyVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return String.valueOf(get.invoke(null, "hw_sc.build.platform.version", ""));
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isHighEndDevice(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem >= HIGH_END_MIN_MEMORY
                && Runtime.getRuntime().availableProcessors() >= HIGH_END_MIN_CORES;
    }

    /** What the last checkPrivatePermissionSupport found; false before the first check. */
    public static boolean isPrivatePermissionSupported() {
        Context context = AppContext2.getContext();
        return context != null && context.getSharedPreferences(PRIVATE_PERMISSION_PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_PRIVATE_PERMISSION_SUPPORTED, false);
    }

    /** Checks whether the private notification permission applies here and keeps the answer. */
    public static void checkPrivatePermissionSupport() {
        Context context = AppContext2.getContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PRIVATE_PERMISSION_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PRIVATE_PERMISSION_SUPPORTED, BrandUtils.isHonor()).apply();
    }
}
