/*
 * The mini-app container's app package provider (H5AppProvider): the installed package (AppInfo),
 * version and extra data of an app. Packages reach the device only through the package service,
 * which this build does not have, so no app has a package here and every lookup answers null.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.appcenter.model.AppInfo;
import dingtalk.alipay.mobile.nebula.provider.H5AppProvider;

public class MiniAppBaseAppProviderImpl implements H5AppProvider {

    @Override
    public String getExtraJo(String appId, String version) {
        AppInfo info = getAppInfo(appId);
        return info == null ? null : info.extend_info_jo;
    }

    @Override
    public String getVersion(String appId) {
        AppInfo info = getAppInfo(appId);
        return info == null || info.version == null ? null : String.valueOf(info.version);
    }

    @Override
    public AppInfo getAppInfo(String appId) {
        return null;
    }
}
