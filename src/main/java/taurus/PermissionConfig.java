/*
 * Remote switches of the private notification permission (PermissionServiceBase), read from the
 * app_config group of ConfigService on each call: downgrade (default off) turns the permission
 * check and its dialog off; the silent time (milliseconds, default one day) is the quiet period
 * after the user chose to wait before the dialog may show again.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public class PermissionConfig {

    private static final String GROUP = "app_config";
    private static final String KEY_DOWNGRADE = "private_permission_downgrade";
    private static final String KEY_SILENT_TIME = "private_permission_silent_time";
    private static final int DEFAULT_SILENT_TIME = 24 * 60 * 60 * 1000;

    private static final PermissionConfig INSTANCE = new PermissionConfig();

    public static PermissionConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDowngrade() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        return configService != null && configService.getBooleanConfig(GROUP, KEY_DOWNGRADE, false);
    }

    public int getSilentTime() {
        ConfigService configService = ServiceLocator2.getService(ConfigService.class);
        if (configService == null) {
            return DEFAULT_SILENT_TIME;
        }
        String value = configService.getStringForKey(GROUP, KEY_SILENT_TIME, String.valueOf(DEFAULT_SILENT_TIME));
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return DEFAULT_SILENT_TIME;
        }
    }
}
