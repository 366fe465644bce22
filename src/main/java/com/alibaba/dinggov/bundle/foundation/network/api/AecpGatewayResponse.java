/*
 * The API gateway's wrapper around every answer: whether the call succeeded, its content (JSON
 * text), the error code, message and level, the gateway's own Code and the server's time offset.
 */
package com.alibaba.dinggov.bundle.foundation.network.api;

public class AecpGatewayResponse {

    public boolean success;
    public String content;
    public String errorCode;
    public String errorMsg;
    public String errorLevel;
    public String Code;
    public long timeOffest;
}
