/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): keys of the SDK options.
 */
package com.garsadex.sdk.base;

public final class SFSDKOptions {
    public static final String OPTIONS_KEY_RAND_SDK = "options_key_rand_sdk";

    private SFSDKOptions() {
    }
}
