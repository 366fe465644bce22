/*
 * Colour theme (light / dark) of the mini-app runtime. MiniappRuntime.init / initMiniBiz call init() while the
 * gray-release feature "rollback_android_darkmode_change_4716x" is open; it takes the theme the app runs in
 * now (RuntimeUtil.getColorTheme). The pages read the theme live from RuntimeUtil, so nothing else is kept.
 */
package com.alibaba.lightapp.runtime.miniapp;

import com.alibaba.lightapp.runtime.RuntimeUtil;

public class ColorThemeHelper {

    private static volatile String sTheme;

    public static void init() {
        sTheme = RuntimeUtil.getColorTheme();
    }
}
