/*
 * IM feature switches, read from the "im" namespace of the app's configuration (ConfigService);
 * every switch is off until config turns it on.
 */
package taurus;

import com.alibaba.taurus.config.ConfigService;

public final class IMFeatureSwitch {
    private static final String NAMESPACE = "im";

    private IMFeatureSwitch() {
    }

    public static boolean isMediaExtAppEnabled() {
        ConfigService service = ServiceLocator2.getService(ConfigService.class);
        return service != null && service.getBooleanForKey(NAMESPACE, "enable_media_ext_app", false);
    }
}
