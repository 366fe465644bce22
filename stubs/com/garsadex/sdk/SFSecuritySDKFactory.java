/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): hands out the running security SDK; none runs here, so it answers null
 * ("not inited").
 */
package com.garsadex.sdk;

public final class SFSecuritySDKFactory {
    private static final SFSecuritySDKFactory INSTANCE = new SFSecuritySDKFactory();

    private SFSecuritySDKFactory() {
    }

    public static SFSecuritySDKFactory getInstance() {
        return INSTANCE;
    }

    public SFSecuritySDK getSecuritySDK() {
        return null;
    }
}
