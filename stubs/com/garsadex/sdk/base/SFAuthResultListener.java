/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): authentication outcome listener.
 */
package com.garsadex.sdk.base;

public interface SFAuthResultListener {
    void onAuthSuccess(SFBaseMessage message);

    void onAuthFailed(SFBaseMessage message);

    void onAuthProgress(SFAuthType authType, SFBaseMessage message);
}
