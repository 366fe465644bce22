/*
 * Why an audio recording failed: the kind of failure (errorCode, a Code with the number a page gets
 * as "errorCode"), and for internal failures the recorder's own error code (internalCode) and message.
 * NoPermission is 2, the number VoiceRecorder itself reports for a missing microphone permission;
 * Internal is 3 (the tree names no number for it: 3 is the one VoiceRecorder's codes leave free).
 */
package com.alibaba.android.dingtalk.common.multimedia.record;

public class RecordError {

    public enum Code {
        NoPermission(2),
        Internal(3);

        public final int code;

        Code(int code) {
            this.code = code;
        }
    }

    private Code errorCode;
    private String internalCode;
    private String errorMessage;

    public RecordError setCode(Code code) {
        this.errorCode = code;
        return this;
    }

    public Code getErrorCode() {
        return errorCode;
    }

    public RecordError setInternalCode(String internalCode) {
        this.internalCode = internalCode;
        return this;
    }

    public String getInternalCode() {
        return internalCode;
    }

    public RecordError setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
