/*
 * The mini-app container's resource handler (H5ResourceHandler).
 * Registered with the container's provider manager by MiniappRuntime.initProvider; the container
 * stand-in calls none of its hooks, so it adds nothing to the base provider.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import dingtalk.alipay.mobile.nebula.resourcehandler.H5ResourceHandler;

public class MiniResourceHandlerImpl extends H5ResourceHandler {
}
