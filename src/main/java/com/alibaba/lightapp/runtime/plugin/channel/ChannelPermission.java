/*
 * The runtime plugin registered under the JS API namespace "channel.permission". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "channel.permission.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.channel;

import com.alibaba.lightapp.runtime.Plugin;

public class ChannelPermission extends Plugin {
}
