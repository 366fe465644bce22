/*
 * The error a DING request ends with: the server's (or the client check's) error code and the
 * message to show the user.
 */
package com.alibaba.taurus.ding.model.common;

public class DingThrowable extends Throwable {

    public final String errorCode;
    public final String errorMsg;

    public DingThrowable(String errorCode, String errorMsg) {
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
