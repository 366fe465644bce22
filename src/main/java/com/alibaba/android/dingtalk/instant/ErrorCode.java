/*
 * Why an instant patch was not applied: each code goes with a reason, both reported to the patch
 * monitor and the statistics. PATCH_HAS_EXISTS means the patch is already applied and is not a
 * failure.
 */
package com.alibaba.android.dingtalk.instant;

public enum ErrorCode {
    PATCH_HAS_EXISTS("1001", "patch has exists"),
    PATCH_APPLY_FAILED("1002", "patch apply failed"),
    DOWNLOAD_RESPONSE_IS_NULL("2001", "download response is null"),
    DOWNLOAD_RESPONSE_IS_NOT_SUCCESS("2002", "download response is not success"),
    DOWNLOAD_RESPONSE_BODY_IS_NULL("2003", "download response body is null"),
    DOWNLOAD_PATCH_SAVE_LOCAL_FILE_ERROR("2004", "save patch to local file error"),
    DOWNLOAD_PATCH_MD5_NOT_EQUAL("2005", "patch md5 not equal"),
    DOWNLOAD_PATCH_IO_ERROR_EXCEPTION("2006", "patch download io error");

    private final String code;
    private final String reason;

    ErrorCode(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public String getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }
}
