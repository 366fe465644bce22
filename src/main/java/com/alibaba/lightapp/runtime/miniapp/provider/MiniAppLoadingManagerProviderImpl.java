/*
 * The mini-app container's loading page manager (H5LoadingManager).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.appcenter.apphandler.loadingview.H5LoadingManager;

public class MiniAppLoadingManagerProviderImpl extends H5LoadingManager {
}
