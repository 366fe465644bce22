/*
 * The runtime plugin registered under the JS API namespace "channel.open". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "channel.open.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.channel;

import com.alibaba.lightapp.runtime.Plugin;

public class Open extends Plugin {
}
