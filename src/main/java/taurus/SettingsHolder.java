/*
 * Hands out the app's one SettingModel, the feature settings that pages and managers read.
 */
package taurus;

public class SettingsHolder {
    private static final SettingsHolder INSTANCE = new SettingsHolder();

    private final SettingModel settings = new SettingModel();

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    public SettingModel getSettings() {
        return settings;
    }
}
