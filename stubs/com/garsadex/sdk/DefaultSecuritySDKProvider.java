/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): gives the security SDK the SDK front uses by default.
 */
package com.garsadex.sdk;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;

public final class DefaultSecuritySDKProvider {
    private DefaultSecuritySDKProvider() {
    }

    public static ISFSecuritySDKWrapper getSecuritySDK() {
        return SFMobileSecuritySDK.getInstance();
    }
}
