/*
 * The runtime plugin registered under the JS API namespace "biz.file". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "biz.file.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.Plugin;

public class File extends Plugin {
}
