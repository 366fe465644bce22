/*
 * The light-app runtime's settings as one object: getConfig() answers the runtime's switches.
 */
package taurus;

import com.alibaba.lightapp.runtime.feature.SwitchManager;

public class RuntimeEnv {

    private static final RuntimeEnv INSTANCE = new RuntimeEnv();

    private final Config config = new Config();

    public static RuntimeEnv getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {

        /** Whether pictures load on the shared thread pool rather than one after another (rollback switch, on by default). */
        public boolean isAsyncLoadEnabled() {
            return SwitchManager.isFeatureOpen("ra_async_photo_load_android");
        }
    }
}
