/*
 * Monitoring of the IM module's messages: whether the monitor data may be uploaded is the app's
 * own switch under the key TenantConfigProvider diverts here ("enable_upload_im_msg_monitor", in
 * the app_config group of ConfigService), off unless the configuration turns it on.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public final class ImMonitor {

    private ImMonitor() {
    }

    public static boolean isUploadMonitorEnabled() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey("app_config", "enable_upload_im_msg_monitor", false);
    }
}
