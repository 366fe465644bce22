/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): listener for device trust results.
 */
package com.garsadex.sdk.base;

public interface SFTrustDeviceListener {
    void onTrustDevice(boolean trusted, SFBaseMessage message);
}
