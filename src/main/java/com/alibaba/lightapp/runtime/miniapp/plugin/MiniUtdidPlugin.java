/*
 * Mini-app plug-in for the device id (utdid) for a mini app.
 * Registered as a global plug-in by MiniappRuntime.initPlugin; no file of the tree names the JS APIs it
 * serves, so it serves none yet: only its registration is called.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

public class MiniUtdidPlugin extends MiniBasePlugin {
}
