/*
 * Mini-app plug-in for the title a page receives.
 * Configured by MiniappRuntime as a page-scoped plug-in (H5PluginConfig) for the event(s) "h5PageReceivedTitle";
 * the container creates it by class name. How those events are answered is not in the tree, so it
 * handles none yet (the container passes them on): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class MiniAppUrlInterceptPlugin extends MiniBasePlugin {
}
