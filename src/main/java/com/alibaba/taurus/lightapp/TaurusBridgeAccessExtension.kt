/*
 * The light-app module's extension at the mini-app container's bridge access point
 * (BridgeAccessPoint), which LightAppManager registers by class name for every app. The point asks
 * it nothing in this container, so it keeps no state and blocks no bridge call; the JS API
 * permissions are decided by the permission plugin (AllowAllJsapiPermissionManager).
 */
package com.alibaba.taurus.lightapp

import com.alibaba.ariver.engine.api.security.BridgeAccessPoint

class TaurusBridgeAccessExtension : BridgeAccessPoint {

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }
}
