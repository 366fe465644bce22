/*
 * Why an audio recording failed: the kind of failure (Code), and for internal failures the
 * recorder's own error code and message.
 */
package com.alibaba.android.dingtalk.common.multimedia.record;

public class RecordError {

    public enum Code {
        NoPermission,
        Internal
    }

    private Code code;
    private String errorCode;
    private String errorMessage;

    public RecordError setCode(Code code) {
        this.code = code;
        return this;
    }

    public Code getCode() {
        return code;
    }

    public RecordError setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public RecordError setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
