/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the SFAuth part of the SDK front, bound to the security SDK.
 */
package com.garsadex.sdk;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;

public final class SFAuth {
    private final ISFSecuritySDKWrapper securitySDK;

    public SFAuth(ISFSecuritySDKWrapper securitySDK) {
        this.securitySDK = securitySDK;
    }
}
