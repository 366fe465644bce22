/*
 * Feature switches and config values of the contact pages, read by key from the app's
 * configuration ("app_config" namespace of ConfigService); without the service a switch reads as
 * its default (off) and a config value as empty.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public final class FeatureSwitch7 {
    private static final String NAMESPACE = "app_config";
    /** On: the Me tab's card opens the editable profile page. */
    public static final String PROFILE_EDIT_SWITCH = "profile_edit_switch";

    private FeatureSwitch7() {
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service == null ? defaultValue : service.getBooleanForKey(NAMESPACE, key, defaultValue);
    }

    public static boolean isEnabled(String key) {
        return getBoolean(key, false);
    }

    public static String getConfig(String key) {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service == null ? "" : service.getStringForKey(NAMESPACE, key, "");
    }
}
