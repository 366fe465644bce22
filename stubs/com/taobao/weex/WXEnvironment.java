/*
 * Stand-in for the maker's Weex runtime: environment values and options of the runtime.
 */
package com.taobao.weex;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXEnvironment {

    public static boolean SETTING_FORCE_VERTICAL_SCREEN;

    public static volatile Application sApplication;
    public static boolean sRemoteDebugMode;
    public static String sRemoteDebugProxyUrl = "";

    private static final Map<String, String> CUSTOM_OPTIONS = new ConcurrentHashMap<>();

    public static void addCustomOptions(String key, String value) {
        if (key != null && value != null) {
            CUSTOM_OPTIONS.put(key, value);
        }
    }

    public static Map<String, String> getCustomOptions() {
        return CUSTOM_OPTIONS;
    }

    public static boolean isApkDebugable() {
        Application app = sApplication;
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
