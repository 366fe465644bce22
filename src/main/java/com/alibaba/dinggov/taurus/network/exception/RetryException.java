/*
 * Thrown by the result parser when a request must be sent again: after a token refresh (with the
 * gateway's code and message) or on a timestamp error (code " -3" / " -4", the server's time
 * offset in playload).
 */
package com.alibaba.dinggov.taurus.network.exception;

public class RetryException extends RuntimeException {

    public long playload;
    private final String code;

    public RetryException(String code) {
        this(code, code);
    }

    public RetryException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
