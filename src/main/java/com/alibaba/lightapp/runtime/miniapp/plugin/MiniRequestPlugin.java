/*
 * Mini-app plug-in for network requests of a mini app.
 * Configured by MiniappRuntime as a session-scoped plug-in (H5PluginConfig) for the event(s) "request|operateRequestTask";
 * the container creates it by class name. How those events are answered is not in the tree, so it
 * handles none yet (the container passes them on): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class MiniRequestPlugin extends MiniBasePlugin {
}
