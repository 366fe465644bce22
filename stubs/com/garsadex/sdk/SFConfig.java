/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the SFConfig part of the SDK front, bound to the security SDK.
 */
package com.garsadex.sdk;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;

public final class SFConfig {
    private final ISFSecuritySDKWrapper securitySDK;

    public SFConfig(ISFSecuritySDKWrapper securitySDK) {
        this.securitySDK = securitySDK;
    }
}
