/*
 * The runtime plugin registered under the JS API namespace "net.vpn". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "net.vpn.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.net;

import com.alibaba.lightapp.runtime.Plugin;

public class VPN extends Plugin {
}
