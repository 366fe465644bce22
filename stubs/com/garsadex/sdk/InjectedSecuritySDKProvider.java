/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): gives the security SDK when the SDK is injected into a host; the
 * host has no other one here, so it is the same SFMobileSecuritySDK.
 */
package com.garsadex.sdk;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;

public final class InjectedSecuritySDKProvider {
    private InjectedSecuritySDKProvider() {
    }

    public static ISFSecuritySDKWrapper getSecuritySDK() {
        return SFMobileSecuritySDK.getInstance();
    }
}
