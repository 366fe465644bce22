/*
 * Mini-app plug-in for the custom pop-up menu of a page (gray key ra_516x_allow_custom_pop_list_android).
 * Configured by MiniappRuntime as a page-scoped plug-in (H5PluginConfig) for the event(s) "setCustomPopMenu";
 * the container creates it by class name. How those events are answered is not in the tree, so it
 * handles none yet (the container passes them on): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class MiniAppCustomMenuPlugin extends MiniBasePlugin {
}
