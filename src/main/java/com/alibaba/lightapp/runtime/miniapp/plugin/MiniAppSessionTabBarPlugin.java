/*
 * Mini-app plug-in for the session's tab bar (feature hybrid_enable_session_tab_bar).
 * Configured by MiniappRuntime as a session-scoped plug-in (H5PluginConfig) for the event(s) "switchTab|setTabBar";
 * the container creates it by class name. How those events are answered is not in the tree, so it
 * handles none yet (the container passes them on): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class MiniAppSessionTabBarPlugin extends MiniBasePlugin {
}
