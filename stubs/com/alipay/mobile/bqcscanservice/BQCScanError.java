/*
 * Stand-in for BQCScanError of the Alipay scan service (outside code that no registry serves): why a scan failed
 * (its kind and a message).
 */
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public enum ErrorType {
        ENGINE_INIT_ERROR,
        CAMERA_OPEN_ERROR,
        CAMERA_PREVIEW_ERROR
    }

    public ErrorType type;
    public String msg;

    public BQCScanError(ErrorType type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
