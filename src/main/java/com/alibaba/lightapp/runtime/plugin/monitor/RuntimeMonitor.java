/*
 * The runtime plugin registered under the JS API namespace "runtime.monitor". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "runtime.monitor.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.monitor;

import com.alibaba.lightapp.runtime.Plugin;

public class RuntimeMonitor extends Plugin {
}
