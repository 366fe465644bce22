/*
 * Stand-in for the VPN/sandbox SDK (com.garsadex.sdk, a device-management SDK that no registry
 * serves): answer with the password strength policy.
 */
package com.garsadex.sdk.base;

public interface SFGetPswStrategyListener {
    void onGetPswStrategy(SFBaseMessage message, String strategy);
}
