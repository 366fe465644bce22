/*
 * IM feature switches of the chat page, read from the "im" namespace of the app's configuration
 * (ConfigService); every switch is off until config turns it on. The same namespace holds the
 * conversation entrance config (JSON of an EntranceModel).
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.im.Conversation;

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

    /** Gathers the conversations of the configured entrance under one row of the conversation list. */
    public static boolean isEntranceOn() {
        return isOn("entrance_enabled");
    }

    /** Gathers the conversations carrying the configured tags under the entrance row. */
    public static boolean isEntranceTagOn() {
        return isOn("entrance_tag_enabled");
    }

    /** The entrance config (JSON of an EntranceModel), or "" when none is set. */
    public static String getEntranceConfig() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        String config = service == null ? null : service.getStringForKey(NAMESPACE, "entrance_config", "");
        return config == null ? "" : config;
    }

    /** Shows the group's custom role labels; only group conversations have custom roles. */
    public static boolean isCustomRoleEnabled(Conversation conversation) {
        return ConversationUtils.isGroupConversation(conversation) && isOn("custom_group_role_enabled");
    }
}
