/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): outcome of a password reset.
 */
package com.garsadex.sdk.base;

public interface SFResetPasswordListener {
    void onResetPassword(boolean success, SFBaseMessage message);
}
