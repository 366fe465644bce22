/*
 * The error codes reported to statistics for failed business actions of the common modules, each
 * with its code and reason text.
 */
package com.alibaba.android.dingtalk.common.enumeration;

public enum ErrorCodeEnum {
    DEVICE_NO_PERMISSION("device_no_permission", "device permission denied");

    private final String errorCode;
    private final String errorReason;

    ErrorCodeEnum(String errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
