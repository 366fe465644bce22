/*
 * Stand-in for H5PluginConfigManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulacore.config;

import dingtalk.alipay.mobile.h5container.api.H5Plugin;
import dingtalk.alipay.mobile.h5container.api.H5PluginManager;

public class H5PluginConfigManager {
    public H5Plugin createPlugin(String text, H5PluginManager h5PluginManager) {
        return null;
    }

    private static H5PluginConfigManager sInstance;

    public static synchronized H5PluginConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new H5PluginConfigManager();
        }
        return sInstance;
    }
}
