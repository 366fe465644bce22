/*
 * Plain data holder for the status part of a server response, shared by the typed response classes
 * that add a content field. It keeps an error code, level and message plus a success flag, and has
 * no logic of its own.
 */
package com.jaltatix.emm.stategy.entity;

public class BaseResponse {
    private String errorCode;
    private String errorLevel;
    private String errorMsg;
    /**
     * This is a primitive boolean, so it defaults to false and a response whose flag was never set
     * reads as unsuccessful.
     */
    private boolean success;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorLevel() {
        return errorLevel;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
