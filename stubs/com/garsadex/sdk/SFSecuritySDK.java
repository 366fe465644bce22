/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): a running security SDK, through which apps are launched.
 */
package com.garsadex.sdk;

import com.garsadex.sdk.entry.SFLaunchEntry;

public interface SFSecuritySDK {
    /** The bypass (back door) that skips the SDK's checks is never on. */
    static boolean isBypassSDKEnabled() {
        return false;
    }

    SFLaunchEntry getLaunchEntry();
}
