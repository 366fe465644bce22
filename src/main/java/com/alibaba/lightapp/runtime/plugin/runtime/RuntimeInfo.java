/*
 * The runtime plugin registered under the JS API namespace "runtime.info". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "runtime.info.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.runtime;

import com.alibaba.lightapp.runtime.Plugin;

public class RuntimeInfo extends Plugin {
}
