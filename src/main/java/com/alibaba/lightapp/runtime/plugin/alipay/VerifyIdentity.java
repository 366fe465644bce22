/*
 * The runtime plugin registered under the JS API namespace "alipay.verifyidentity". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "alipay.verifyidentity.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.alipay;

import com.alibaba.lightapp.runtime.Plugin;

public class VerifyIdentity extends Plugin {
}
