/*
 * Stand-in for the partner video SDK (com.ainemo): error codes the SDK reports.
 */
package com.ainemo.sdk.otf;

public enum NemoSDKErrorCode {
    MEDIA_CAMERA_ERROR_EVICTED("MEDIA_CAMERA_ERROR_EVICTED");

    private final String code;

    NemoSDKErrorCode(String code) {
        this.code = code;
    }

    public String getCode() { return code; }
}
