/*
 * Stand-in for H5ApiManager of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebula.tinypermission;

import com.alibaba.fastjson.JSONObject;
import dingtalk.alipay.mobile.framework.loading.LoadingView;
import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5PermissionCallBack;
import dingtalk.alipay.mobile.nebula.appcenter.apphandler.H5StartAppInfo;

public interface H5ApiManager {
    LoadingView getLoadingViewFromTiny(H5StartAppInfo info);

    void setIfNeedUpDownAnimWithoutAppinfo(H5StartAppInfo info);

    boolean hasPermission(String key, String api, String filePath, H5Page page);

    boolean hasPermissionOnIframe(String key, String api, String filePath, H5Page page);

    boolean hasPermissionOnScheme(String key, String scheme, H5Page page);

    boolean hasPermissionFile(String key, H5Page page);

    boolean httpRequestShouldUseSpdy(String method, H5Page h5Page, String url);

    void clear(String key);

    int shouldInterceptJSApiCall(H5Event event, String action, H5BridgeContext bridgeContext, H5Page h5Page);

    void putJson(String key, JSONObject data);

    void put(String key, byte[] buffer);

    void hasWebARCameraPermission(String key, H5Page page, H5PermissionCallBack h5PermissionCallBack);

    boolean hasWebARPermission(String key, String api, H5Page page);

    String getWebViewTag();

    boolean setPermission(H5Event event, String action, H5BridgeContext bridgeContext, boolean forPlugin, H5Page page);
}
