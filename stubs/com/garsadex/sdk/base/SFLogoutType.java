/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): why a session ended.
 */
package com.garsadex.sdk.base;

public enum SFLogoutType {
    LOGOUT_TYPE_USER
}
