/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): the tunnel part of the SDK front. No tunnel can be built here, so init only
 * marks it initialised.
 */
package com.garsadex.sdk;

import com.garsadex.sdk.base.ISFSecuritySDKWrapper;

public final class SFTunnel {
    private final ISFSecuritySDKWrapper securitySDK;
    private volatile boolean inited;

    public SFTunnel(ISFSecuritySDKWrapper securitySDK) {
        this.securitySDK = securitySDK;
    }

    public void init() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }
}
