/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): keys of the extra start parameters.
 */
package com.garsadex.sdk.base;

public enum SFSDKExtras {
    EXTRA_KEY_EXTRA_APP_NAME
}
