/*
 * The error an IM call fails with: the IM error code (for example "not_single_chat") and message,
 * which callers read to tell expected refusals from real failures.
 */
package com.alibaba.taurus.im.utils;

public class ImThrowable extends Throwable {

    private static final long serialVersionUID = 1L;

    public final String errorCode;
    public final String errorMsg;

    public ImThrowable(String errorCode, String errorMsg) {
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
