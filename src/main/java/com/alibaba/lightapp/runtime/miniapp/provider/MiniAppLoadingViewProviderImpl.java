/*
 * The mini-app container's loading view provider (H5LoadingViewProvider).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.provider.H5LoadingViewProvider;

public class MiniAppLoadingViewProviderImpl extends H5LoadingViewProvider {
}
