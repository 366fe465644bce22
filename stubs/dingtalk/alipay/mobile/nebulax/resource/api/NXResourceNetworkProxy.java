/*
 * Stand-in for NXResourceNetworkProxy of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package dingtalk.alipay.mobile.nebulax.resource.api;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppReq;
import java.util.concurrent.Future;

public interface NXResourceNetworkProxy {
    PackageReqContext getPackageReqContext();

    String requestPluginInfo(String pluginId, String groupId, String ticket);

    String requestPackageInfo(AppReq appReq) throws UpdateAppException;

    Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback);

    String getGatewayUrl();

    /** The request context of package requests: package name (a), channel (b), environment (c), SDK version (d). */
    class PackageReqContext {
        public String a;
        public String b;
        public String c;
        public String d;
    }
}
