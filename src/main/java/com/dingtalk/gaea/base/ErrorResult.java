/*
 * Why a gaea (long-link / QUIC) request failed: the error code as text, the numeric status, and
 * a message meant for developers.
 */
package com.dingtalk.gaea.base;

import java.io.Serializable;

public class ErrorResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private int status;
    private String developMessage;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDevelopMessage() {
        return developMessage;
    }

    public void setDevelopMessage(String developMessage) {
        this.developMessage = developMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{code=" + code + ", status=" + status + ", developMessage=" + developMessage + "}";
    }
}
