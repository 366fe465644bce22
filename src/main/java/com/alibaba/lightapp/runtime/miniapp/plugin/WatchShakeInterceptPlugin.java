/*
 * Mini-app plug-in for the page-level watchShake event, paired with MiniSensorPlugin's session config (gray key rollback_android_jsapi_sensor_bugfix_4715x).
 * Configured by MiniappRuntime as a page-scoped plug-in (H5PluginConfig) for the event(s) "watchShake";
 * the container creates it by class name. How those events are answered is not in the tree, so it
 * handles none yet (the container passes them on): only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class WatchShakeInterceptPlugin extends MiniBasePlugin {
}
