/*
 * The mini-app container's remote-debug provider (TheOneRemoteDebugProvider), registered by
 * MiniappRuntime; the container stand-in starts no remote debugging, so it adds nothing to the
 * base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.debug;

import dingtalk.alipay.mobile.nebulacore.debug.TheOneRemoteDebugProvider;

public class TheOneRemoteDebugProviderImpl extends TheOneRemoteDebugProvider {
}
