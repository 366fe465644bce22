/*
 * Reads two switches through ConfSwitchReader: the home page map flag, which is false when unset,
 * and the global container UA string.
 */
package taurus;

public class OaConfig {

    public static boolean isOaHomePageMapEnabled() {
        return ConfSwitchReader.getBoolean(ConfigKeys3.oa.enable_oa_home_page_map, false);
    }

    public static String getGlobalContainerUa() {
        return ConfSwitchReader.getString(ConfigKeys3.oa.is_global_container_ua);
    }

}
