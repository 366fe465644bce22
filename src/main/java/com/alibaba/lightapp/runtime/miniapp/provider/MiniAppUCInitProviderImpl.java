/*
 * The mini-app container's UC kernel start-up provider (H5UcInitProvider).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.provider.H5UcInitProvider;

public class MiniAppUCInitProviderImpl extends H5UcInitProvider {
}
