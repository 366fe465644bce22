/*
 * Registers a native service manager plugin, marked for caching by the plugin framework. Its one
 * lookup passes the service type and class straight to BundleManager, so that manager decides the
 * result for every request.
 */
package taurus;

import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager;
import com.alibaba.android.dingtalk.extension.service.OpenService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "exclusive_nativeServiceMgr_impl", cacheType = PluginCacheType.CACHE)
public class NativeServiceManagerImpl extends NativeOpenServiceManager {

    @Override
    public OpenService getService(String type, Class<? extends OpenService> openService) {
        return BundleManager.getInstance().getService(type, openService);
    }
}
