/*
 * Keeps the app's colour theme: "light", "dark", or "system" (follow the phone's night mode).
 * Pages ask it whether they are to be drawn dark (isDarkMode, d) and for the name of the theme in
 * use ("light" or "dark"), which also prefixes cached snapshots (b) and is the colour scheme
 * handed to Flutter.
 */
package com.alibaba.android.dingtalkui.dark;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class ThemeHelper {

    public static final String THEME_LIGHT = "light";
    public static final String THEME_DARK = "dark";
    public static final String THEME_SYSTEM = "system";

    private static volatile String sThemeMode = THEME_LIGHT;
    private static volatile ChatBackgroundMode sChatBackgroundMode = ChatBackgroundMode.DEFAULT;

    private ThemeHelper() {
    }

    /** Starts from the light theme until a mode is set. */
    public static void init() {
        if (sThemeMode == null) {
            sThemeMode = THEME_LIGHT;
        }
    }

    /** Sets the theme mode: "light", "dark" or "system"; anything else counts as light. */
    public static void setThemeMode(String mode) {
        sThemeMode = mode == null ? THEME_LIGHT : mode;
    }

    public static boolean isDarkMode() {
        String mode = sThemeMode;
        if (THEME_DARK.equals(mode)) {
            return true;
        }
        if (THEME_SYSTEM.equals(mode)) {
            int night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return night == Configuration.UI_MODE_NIGHT_YES;
        }
        return false;
    }

    public static boolean d() {
        return isDarkMode();
    }

    public static boolean isDarkTheme() {
        return isDarkMode();
    }

    /** "dark" or "light": the theme actually in use. */
    public static String getCurrentThemeName() {
        return isDarkMode() ? THEME_DARK : THEME_LIGHT;
    }

    public static String b() {
        return getCurrentThemeName();
    }

    public static ChatBackgroundMode getChatBackgroundMode() {
        return sChatBackgroundMode;
    }

    public static void setChatBackgroundMode(ChatBackgroundMode mode) {
        sChatBackgroundMode = mode == null ? ChatBackgroundMode.DEFAULT : mode;
    }

    public static String getColorScheme() {
        return getCurrentThemeName();
    }
}
