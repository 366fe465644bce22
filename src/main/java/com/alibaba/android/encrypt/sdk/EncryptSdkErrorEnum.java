/*
 * Errors of the content encryption SDK, with the code and message reported to the caller.
 */
package com.alibaba.android.encrypt.sdk;

public enum EncryptSdkErrorEnum {
    DECRYPT_FORMAT_INVALID(1001, "invalid encrypted content format"),
    DECRYPT_FAIL(1002, "decrypt failed");

    public final Integer code;
    public final String codeString;
    public final String msg;

    EncryptSdkErrorEnum(int code, String msg) {
        this.code = code;
        this.codeString = String.valueOf(code);
        this.msg = msg;
    }
}
