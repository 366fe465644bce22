/*
 * Reads the privacy monitor settings from the configured ConfigProvider, using defaults when there
 * is none.
 */
package taurus;

public class PrivacyConfig {

    public static String getPrivacyMonitorConfig() {
        ConfigProvider provider = EntranceGuard.getInstance().getConfigProvider();
        return provider != null ? provider.getString("privacy_monitor_config", "") : "";
    }

    public static boolean isPrivacyMonitorEnabled() {
        ConfigProvider provider = EntranceGuard.getInstance().getConfigProvider();
        if (provider != null) {
            // Only a case-insensitive "true" enables it. A missing or empty value, or no provider,
            // gives false.
            return Boolean.parseBoolean(provider.getString("enable_privacy_monitor", ""));
        } else {
            return false;
        }
    }
}
