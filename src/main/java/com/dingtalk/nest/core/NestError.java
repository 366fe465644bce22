/*
 * Error record of the nest engine: a numeric code (see NestErrorCode) and a readable reason. Native
 * code fills it for failed calls; Java code builds one to report a failure of its own.
 */
package com.dingtalk.nest.core;

public class NestError {

    public int code;

    public String reason;

    public NestError() {
    }

    public NestError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "NestError{code=" + code + ", reason=" + reason + "}";
    }
}
