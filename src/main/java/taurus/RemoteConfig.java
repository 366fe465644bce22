/*
 * Reads remote configuration values from the "general" group through the common adapter of
 * ServiceLocator2, handing the caller's default to the adapter's lookup.
 */
package taurus;

public class RemoteConfig {
    private static final String GROUP_GENERAL = "general";

    public static String getString(final String key, final String defaultValue) {
        return getStringFromGroup(GROUP_GENERAL, key, defaultValue);
    }

    private static String getStringFromGroup(final String group, final String key, final String defaultValue) {
        return ServiceLocator2.getInstance().getCommonAdapter().getConfigString(group, key, defaultValue);
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return getBooleanFromGroup(GROUP_GENERAL, key, defaultValue);
    }

    private static boolean getBooleanFromGroup(final String group, final String key, final boolean defaultValue) {
        return ServiceLocator2.getInstance().getCommonAdapter().getConfigBoolean(group, key, defaultValue);
    }

    /**
     * 获取wifi连接超时时间
     * @return 连接超时时间
     */
    public static long getWifiConnectTimeout() {
        // The default is given as a string because the value is read as a string and converted to
        // a long by LongParser afterward.
        final String timeoutStr  = getStringFromGroup(GROUP_GENERAL, "231005_wifi_connection_timeout_android", "60000");
        return LongParser.parseLong(timeoutStr);
    }
}
