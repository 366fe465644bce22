/*
 * Stand-in for the app-center service of the Alipay mini-app / web container SDKs (outside code that no
 * registry serves), written from its callers: setUpInfo stores a queried app list (AppRes) in the container's
 * app store. H5ServiceUtils hands out none in this build (no container engine).
 */
package dingtalk.alipay.mobile.nebula.appcenter.api;

import dingtalk.alipay.mobile.nebula.appcenter.model.AppRes;

public interface H5AppCenterService {
    void setUpInfo(AppRes appRes, boolean fromRpc, boolean isSync, boolean force, String scene);
}
