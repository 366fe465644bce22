/*
 * Answers package and plugin network requests for the resource layer by delegating each call to a
 * fresh TheOnePackageNetworkManager. The request context is filled with the host package name and
 * the fixed channel, environment and SDK version constants. getGatewayUrl returns null.
 */
package com.alibaba.lightapp.runtime.ariver.proxy;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.lightapp.runtime.ariver.manager.TheOnePackageNetworkManager;

import dingtalk.alipay.mobile.nebulax.resource.api.NXResourceNetworkProxy;
import dingtalk.alipay.mobile.nebulax.resource.api.appinfo.AppReq;

import java.util.concurrent.Future;

import taurus.AppContextHolder;

public class TheOnePackageNetworkProxyImpl implements NXResourceNetworkProxy {

    private static final String SDK_VERSION = "1.3.0.0";
    private static final String CHANNEL_ID = "official";
    private static final String ENV = "production";

    @Override
    public PackageReqContext getPackageReqContext() {
        PackageReqContext ctx = new PackageReqContext();
        // Needs AppContextHolder to hold a context before the first call. Fields a to d are set
        // from the package name and the three class constants in that order.
        ctx.a = AppContextHolder.getInstance().getContext().getPackageName();
        ctx.b = CHANNEL_ID;
        ctx.c = ENV;
        ctx.d = SDK_VERSION;
        return ctx;
    }

    @Override
    public String requestPluginInfo(String pluginId, String groupId, String ticket) {
        // A new manager is created for each call, so this class keeps no state between requests.
        return new TheOnePackageNetworkManager().handlePluginRpcCall(pluginId, groupId, ticket);
    }

    @Override
    public String requestPackageInfo(AppReq appReq) throws UpdateAppException {
        return new TheOnePackageNetworkManager().handleRpcCall(appReq);
    }

    @Override
    public Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback) {
        return new TheOnePackageNetworkManager().handlePackageDownload(request, callback);
    }

    @Override
    public String getGatewayUrl() {
        return null;
    }

}
