/*
 * Lets the host put its own JS API permission manager in place of the runtime's default one:
 * JsapiPermissionManager.getInstance() hands out the manager set here, if any.
 */
package com.alibaba.lightapp.runtime.module.plugin.runtime;

import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;

public class H5JsApiPermissionPlugin {

    private static volatile JsapiPermissionManager sPlugin;

    public static void setPlugin(JsapiPermissionManager plugin) {
        sPlugin = plugin;
    }

    public static JsapiPermissionManager getPlugin() {
        return sPlugin;
    }
}
