/*
 * IM feature switches of the chat page, read from the "im" namespace of the app's configuration
 * (ConfigService); every switch is off until config turns it on.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public final class FeatureSwitch3 {
    private static final String NAMESPACE = "im";

    private FeatureSwitch3() {
    }

    private static boolean isOn(String key) {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey(NAMESPACE, key, false);
    }

    /** Hides the file entry of the chat add menu. */
    public static boolean isAppFileHidden() {
        return isOn("hide_app_file_entry");
    }

    /** Plays and sends videos through the alternate video message path. */
    public static boolean isAlternateVideoEnabled() {
        return isOn("enable_alternate_video");
    }

    /** Lets the message menu copy secret-chat messages that are otherwise kept in the chat. */
    public static boolean isSwitchOn() {
        return isOn("secret_message_copy");
    }

    /** Passes the organisation of the conversation to the profile page opened from a member list. */
    public static boolean isOrgBundleEnabled() {
        return isOn("org_bundle_enabled");
    }
}
