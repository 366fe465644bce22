/*
 * Monitoring of the IM module's messages: whether the monitor data may be uploaded is the app's
 * own switch ("im_msg_monitor_upload_enabled" of the app_config group of ConfigService), off
 * unless the configuration turns it on.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public final class ImMonitor {

    private ImMonitor() {
    }

    public static boolean isUploadMonitorEnabled() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey("app_config", "im_msg_monitor_upload_enabled", false);
    }
}
