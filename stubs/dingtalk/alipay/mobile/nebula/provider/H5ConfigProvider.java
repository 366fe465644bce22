/*
 * Stand-in for H5ConfigProvider of the Alipay Nebula web container (outside code that no registry serves): the
 * host's switch/config source the container asks (config by key, trusted-domain checks). The host registers its
 * implementation with the provider manager; without one, H5Utils.getProvider answers null.
 */
package dingtalk.alipay.mobile.nebula.provider;

public interface H5ConfigProvider {
    String getConfig(String key);

    boolean isAliDomains(String url);

    boolean isAlipayDomains(String url);

    String getConfigWithProcessCache(String key);
}
