/*
 * Mini-app plug-in for mini-app performance reports.
 * Registered as a global plug-in by MiniappRuntime.initPlugin; no file of the tree names the JS APIs it
 * serves, so it serves none yet: only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class MiniappPerfPlugin extends MiniBasePlugin {
}
