/*
 * The mini-app container's page view provider (H5ViewProvider).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.provider.H5ViewProvider;

public class MiniAppViewProviderImpl extends H5ViewProvider {
}
