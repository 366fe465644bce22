/*
 * Stand-in for the partner video SDK (com.ainemo): outcome of SDK initialisation.
 */
package com.ainemo.sdk.otf;

public interface NemoSDKInitCallBack {
    void nemoSdkInitSuccess();

    void nemoSdkInitFail(String errCode, String errMsg);
}
