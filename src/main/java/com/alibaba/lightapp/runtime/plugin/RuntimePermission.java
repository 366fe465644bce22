/*
 * The runtime plugin registered under the JS API namespace "runtime.permission". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "runtime.permission.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin;

import com.alibaba.lightapp.runtime.Plugin;

public class RuntimePermission extends Plugin {
}
