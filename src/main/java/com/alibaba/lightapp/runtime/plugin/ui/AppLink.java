/*
 * The runtime plugin registered under the JS API namespace "ui.appLink". Nothing in the code, configs
 * or permission lists names an action of this namespace, so it offers none yet: a call answers
 * "ui.appLink.<action> is invalid" through PluginManager.
 */
package com.alibaba.lightapp.runtime.plugin.ui;

import com.alibaba.lightapp.runtime.Plugin;

public class AppLink extends Plugin {
}
