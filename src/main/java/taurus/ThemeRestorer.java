/*
 * Puts back the theme mode a page saved before it forced the dark theme (the intent extra
 * "intent_key_save_theme_before_show_dark" of DingtalkBaseActivity).
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;

public final class ThemeRestorer {

    private ThemeRestorer() {
    }

    public static void restore(String savedTheme) {
        if (!TextUtils.isEmpty(savedTheme)) {
            ThemeHelper.setThemeMode(savedTheme);
        }
    }
}
