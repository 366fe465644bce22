/*
 * Holds one process-wide on/off switch, initially true, read and set statically; and the config
 * switch of the entrance's white list V2 (all local single chats, instead of the listed users).
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class FeatureFlags {
    private static boolean _enable = true;

    public static boolean isEnabled() {
        return _enable;
    }

    public static void setEnabled(boolean enabled) {
        _enable = enabled;
    }

    /** Read from the "im" namespace of the app's configuration; off until config turns it on. */
    public static boolean isWhiteListV2Enabled() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey("im", "entrance_white_list_v2", false);
    }
}
