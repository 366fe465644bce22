/*
 * Stand-in for the maker's Weex runtime: which native modules are registered.
 */
package com.taobao.weex.bridge;

public class WXModuleManager {

    public static boolean hasModule(String module) {
        return WXBridgeManager.getInstance().moduleClass(module) != null;
    }
}
