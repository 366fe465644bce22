/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): listener for the SDK notifications.
 */
package com.garsadex.sdk.base;

public interface SFGenericNotificationListener {
    void onNotification(int code, String message);
}
