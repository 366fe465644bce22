/*
 * The runtime plugin registered under the JS API namespace "runtime.h5nuvabridge". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "runtime.h5nuvabridge.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.runtime;

import com.alibaba.lightapp.runtime.Plugin;

public class H5NuvaBridgePlugin extends Plugin {
}
