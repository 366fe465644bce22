/*
 * Feature switches and values of the app that the server's app_config may set (through the
 * ConfigService): a switch is on when its value is "true"; without a ConfigService or a value the
 * caller's default holds (switches are off).
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public final class FeatureSwitches {
    private static final String NAMESPACE = "app_config";

    /** Global search: drop an answer that is for another keyword than the one now typed. */
    public static final String KEYWORD_MATCH_CHECK = "search_keyword_match_check";
    /** Global search: the chat tab's sender / conversation / time filter. */
    public static final String CHAT_FILTER = "search_chat_filter";
    /** Global search: the URL of the app-search page of the extra app tab. */
    public static final String SEARCH_APP_URL = "search_main_search_app_url";

    private FeatureSwitches() {
    }

    public static String getString(String key, String defaultValue) {
        ConfigService configService = ServiceLocator.getService(ConfigService.class);
        if (configService == null) {
            return defaultValue;
        }
        return configService.getStringForKey(NAMESPACE, key, defaultValue);
    }

    /** Customised chat apps (video conference) build their menu from the plug-ins of their slot. */
    public static boolean isSlotEntryEnabled() {
        return isEnabled("im_chat_app_slot_entry");
    }

    /** Chat translation: open ids in the text are masked before it is sent for translation. */
    public static boolean isOpenIdMaskEnabled() {
        return isEnabled("im_translate_open_id_mask");
    }

    public static boolean isEnabled(String key) {
        return FeatureSwitch7.isEnabled(key);
    }
}
