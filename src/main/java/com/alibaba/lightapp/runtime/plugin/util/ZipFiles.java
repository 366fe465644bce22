/*
 * The runtime plugin registered under the JS API namespace "util.zipFiles". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "util.zipFiles.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import com.alibaba.lightapp.runtime.Plugin;

public class ZipFiles extends Plugin {
}
