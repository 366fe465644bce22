/*
 * The mini-app container's thread pool provider (H5ThreadPoolProvider).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.provider.H5ThreadPoolProvider;

public class H5ThreadPoolProviderImpl extends H5ThreadPoolProvider {
}
