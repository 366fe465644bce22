/*
 * The runtime plugin registered under the JS API namespace "device.base". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "device.base.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.device;

import com.alibaba.lightapp.runtime.Plugin;

public class Base extends Plugin {
}
