/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): why an app is launched.
 */
package com.garsadex.sdk.base;

public enum SFLaunchReason {
    LAUNCH_REASON_NORMAL
}
