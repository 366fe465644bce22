/*
 * Stand-in for H5AppProvider of the Alipay Nebula web container (outside code that no registry serves): the
 * host's source of installed H5 app info (version, app info, extra json by app id). The host registers its
 * implementation with the provider manager; without one, H5Utils.getProvider answers null.
 */
package dingtalk.alipay.mobile.nebula.provider;

import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;

public interface H5AppProvider {
    String getExtraJo(String appId, String version);

    String getVersion(String appId);

    AppInfo getAppInfo(String appId);
}
