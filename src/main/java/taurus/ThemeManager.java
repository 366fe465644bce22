/*
 * Switches the tele light/dark theme and keeps the user's choice in a stored preference.
 * applyThemeAndSync is the user path. It persists the choice under one key, then calls
 * applyThemeToContext, and finally notifies the session. applyThemeToContext turns APP or PREF
 * into LIGHT or DARK, sets the matching style, styles the system bars and recreates an Activity.
 * applyThemeToContext and applyStatusBarStyle can also be called on their own, without persisting
 * or notifying. Every public method except getPreferredTheme does nothing while TeleThemeProvider
 * is disabled.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ThemeManager {

    // ==================== 事件常量 ====================

    /** 主题切换事件 Key，值为用户选择的主题字符串 */
    public static final String KEY_EVENT_THEME_CHANGE = "key_event_theme_change";

    // ==================== 主题选项字符串常量 ====================

    /** 亮色模式 */
    public static final String LIGHT = "light";

    /** 暗色模式 */
    public static final String DARK = "dark";

    /** 跟随 App */
    public static final String APP = "app";

    /** 跟随偏好设置 */
    public static final String PREF = "pref";

    // ==================== 内部常量 ====================

    private static final String PREFER_TELE_THEME = "prefer_tele_theme";

    /**
     * 触发主题切换的统一入口。
     * <ul>
     *   <li>校验 mode 已启用、参数有效且与当前偏好不同</li>
     *   <li>持久化用户选择</li>
     *   <li>应用主题到 Context，并 recreate() Activity</li>
     *   <li>向会话分发事件（key={@link #KEY_EVENT_THEME_CHANGE}，value=themeType 原始字符串）</li>
     * </ul>
     */
    public static void applyThemeAndSync(Context scopeContext,
                                         IConfSession confSession,
                                         String themeType
                                         ) {
        // Returning here skips persisting and notifying as well, so a choice made while tele mode
        // is off is not remembered.
        if (!TeleThemeProvider.isEnabled() || scopeContext == null) {
            return;
        }

        // With nothing stored, the default DARK is compared. So a first request for DARK returns
        // here without storing it or recreating the Activity.
        if (getPreferredTheme().equals(themeType)) {
            return;
        }
        // The choice is stored before the theme is applied, so a PREF resolution during the
        // recreate already sees the new value.
        PreferenceStore.putString(PREFER_TELE_THEME, themeType);
        // The raw choice is passed on, so APP is resolved through ThemeHelper inside
        // applyThemeToContext rather than here.
        applyThemeToContext(scopeContext, themeType, /*recreateActivity=*/true);
        // 分发主题切换事件（值直接透传原始选项字符串）
        if (confSession != null) {
            // This runs only when a session exists. By that point the preference is already stored
            // and the theme already applied.
            confSession.getStatistics().putExtra(
                    KEY_EVENT_THEME_CHANGE,
                    themeType);
        }

    }

    /**
     * 应用主题到 Context（不持久化用户选择，不分发事件）。
     * <p>
     * 当 themeType 为 {@link #PREF} 时，使用用户持久化的偏好；
     * 为 {@link #APP} 时，根据 App 自身暗黑模式决定；
     * 否则直接使用传入的主题字符串。
     */
    public static void applyThemeToContext(Context context,
                                          String themeType,
                                          boolean recreateActivity) {
        // When disabled or given a null context, nothing is set and the Activity is not recreated.
        if (!TeleThemeProvider.isEnabled() || context == null) {
            return;
        }
        // 解析主题字符串
        String resolvedTheme = themeType;
        // Example: the stored value is "app", themeType is PREF, and ThemeHelper.d() returns true.
        // resolvePreferredTheme then returns DARK, and TeleTheme_Dark is set. Any other string
        // passes through unchanged to getThemeResId.
        if (PREF.equals(themeType)) {
            resolvedTheme = resolvePreferredTheme();
        } else if (APP.equals(themeType)) {
            resolvedTheme = resolveSystemTheme();
        }
        // 应用主题至 context
        context.setTheme(getThemeResId(resolvedTheme));
        // A plain Context only gets setTheme. System-bar styling and recreate() need an Activity.
        if (context instanceof Activity) {
            applyStatusBarStyle(context, resolvedTheme);
            // recreate() makes the new theme take effect on views already inflated. Callers that
            // apply the theme during creation pass false so they don't recreate in a loop.
            if (recreateActivity) {
                ((Activity) context).recreate();
            }
        }
    }

    /**
     * Because this method is public, callers may pass APP or PREF directly, so it repeats the same
     * resolution. An already resolved LIGHT or DARK passes through unchanged.
     */
    public static void applyStatusBarStyle(Context context, String themeType) {
        if (!TeleThemeProvider.isEnabled() || !(context instanceof Activity)) {
            return;
        }

        // 解析主题字符串
        String resolvedTheme = themeType;
        if (PREF.equals(themeType)) {
            resolvedTheme = resolvePreferredTheme();
        } else if (APP.equals(themeType)) {
            resolvedTheme = resolveSystemTheme();
        }

        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        // This returns before touching any flags when the Activity has no window or decor view
        // yet.
        if (window == null || window.getDecorView() == null) {
            return;
        }

        // 启用状态栏背景色设置
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 设置状态栏和导航栏样式
        int sysUiVisibility = window.getDecorView().getSystemUiVisibility();
        // Android 6.0+: 状态栏背景使用黑色还是白色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only exact DARK clears the flag and gives light icons. LIGHT and any other value set
            // it, which gives dark icons on a light bar.
            if (DARK.equals(resolvedTheme)) {
                sysUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                sysUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        // Android 8.0+: 导航栏背景使用黑色还是白色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (DARK.equals(resolvedTheme)) {
                sysUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                sysUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // The current visibility was read first and only the two light-bar bits were changed, so
        // other system-UI flags the Activity set are kept.
        window.getDecorView().setSystemUiVisibility(sysUiVisibility);

        // 设置导航栏颜色
        final int navigationBarColor = TeleThemeProvider.getThemeColor(context,
                AppResources4.TeleAttrs.tele_ui_attr_bg_tabbar_color,
                AppResources4.ColorIds.conf_control_bg_color);
        // One colour is used for the navigation bar and, on a BaseUIActivity, for the status bar
        // background. It falls back to conf_control_bg_color when tele mode can't resolve the
        // tabbar attr.
        window.setNavigationBarColor(navigationBarColor);

        // 设置状态栏背景色
        if (context instanceof BaseUIActivity) {
            ((BaseUIActivity) context).setImmersiveStatusBarBackgroundColor(navigationBarColor);
        }
    }

    // ==================== 内部工具方法 ====================

    /**
     * 获取用户偏好的主题字符串。
     *
     * @return {@link #DARK} 暗色，{@link #LIGHT} 亮色，或 {@link #APP} 跟随 App，默认暗色
     */
    public static String getPreferredTheme() {
        // Returns the stored raw value, which may still be APP. Callers that need LIGHT or DARK go
        // through resolvePreferredTheme.
        return PreferenceStore.getString(PREFER_TELE_THEME, DARK);
    }

    /**
     * 根据当前用户偏好解析出具体的主题模式。
     * <ul>
     *   <li>APP → 根据 App 自身暗黑模式返回 LIGHT 或 DARK</li>
     *   <li>其他 → 直接返回偏好值</li>
     * </ul>
     */
    private static String resolvePreferredTheme() {
        final String preferredTheme = getPreferredTheme();
        // Only APP is indirected. A stored LIGHT or DARK is returned as it is.
        if (APP.equals(preferredTheme)) {
            return resolveSystemTheme();
        }
        return preferredTheme;
    }

    /**
     * 根据 {@link ThemeHelper#d()} 结果返回 LIGHT 或 DARK。
     */
    private static String resolveSystemTheme() {
        return ThemeHelper.d() ? DARK : LIGHT;
    }

    /**
     * 根据主题字符串获取对应的主题 ResId。
     */
    private static int getThemeResId(String theme) {
        // Only exact DARK selects the dark style. LIGHT, null and any other string all map to
        // TeleTheme_Light.
        return DARK.equals(theme)
                ? AppResources4.TeleStyles.TeleTheme_Dark
                : AppResources4.TeleStyles.TeleTheme_Light;
    }
}
