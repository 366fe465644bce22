/*
 * Stand-in for the partner video SDK (com.ainemo): outcome of a login.
 */
package com.ainemo.sdk.otf;

public interface ConnectNemoCallback {
    void onSuccess(LoginResponseData data, boolean isFirstSuccess);

    void onFailed(String errMsg);

    // Reports the network check made after login; the stand-in SDK makes none.
    default void onNetworkTopologyDetectionFinished(LoginResponseData data) {
    }
}
