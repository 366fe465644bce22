/*
 * Mini-app plug-in for going back to an earlier page of the session (gray key rollback_479X_android_mini_app_support_pop_to).
 * Configured by MiniappRuntime as a session-scoped plug-in (H5PluginConfig) for the event(s) "popTo";
 * the container creates it by class name. How those events are answered is not in the tree, so it
 * handles none yet (the container passes them on): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class MiniAppSessionPlugin extends MiniBasePlugin {
}
