/*
 * The app's feature settings, as switches of the "settings" group of the config service: the dark
 * theme, the pay-wall widget and any other named switch (getBoolean), each with its default when
 * the config does not set it.
 */
package taurus;

public class SettingModel {
    private static final String GROUP = "settings";

    public boolean getBoolean(String key, boolean defaultValue) {
        return ConfigSwitchUtils.getBooleanSwitchWithDefault(GROUP, key, String.valueOf(defaultValue));
    }

    public boolean isDarkTheme() {
        return getBoolean("f_dark_theme", true);
    }

    public boolean isPayWallWidgetEnabled() {
        return getBoolean("f_pay_wall_widget", true);
    }
}
