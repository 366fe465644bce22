/*
 * The mini-app container's user-agent provider (H5UaProvider).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.provider.H5UaProvider;

public class MiniAppUaProviderImpl extends H5UaProvider {
}
