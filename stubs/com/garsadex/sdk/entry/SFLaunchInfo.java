/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): what names a sub-app to launch.
 */
package com.garsadex.sdk.entry;

public class SFLaunchInfo {
    public String packageName;
    public String data;
}
