/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): SDK helpers. The SDK is injected only when a host app loads it into another app, which
 * does not happen here.
 */
package com.garsadex.sdk.base.utils;

public final class SFSdkUtils {
    private SFSdkUtils() {
    }

    public static boolean isInject() {
        return false;
    }
}
