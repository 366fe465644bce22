/*
 * The mini-app container's business RPC provider (H5AppBizRpcProvider).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.provider.H5AppBizRpcProvider;

public class MiniAppBizRpcProviderImpl extends H5AppBizRpcProvider {
}
