/*
 * Stand-in for H5Environment of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers: the container's configuration by key, as the host's H5ConfigProvider (registered
 * with the provider manager) gives it; null without a provider.
 */
package dingtalk.alipay.mobile.nebulacore.env;

import dingtalk.alipay.mobile.nebula.provider.H5ConfigProvider;
import dingtalk.alipay.mobile.nebulacore.Nebula;

public class H5Environment {
    public static String getConfig(String key) {
        H5ConfigProvider provider = Nebula.getProviderManager().getProvider(H5ConfigProvider.class.getName());
        return provider == null ? null : provider.getConfig(key);
    }
}
