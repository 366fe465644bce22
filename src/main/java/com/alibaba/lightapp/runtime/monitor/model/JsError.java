/*
 * A script error a page printed to the console (message, source and line), kept in the
 * RuntimeLog.
 */
package com.alibaba.lightapp.runtime.monitor.model;

public class JsError {
    private String errorMsg;
    private String sourceId;
    private int lineNumber;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    @Override
    public String toString() {
        return "{errorMsg=" + errorMsg + ", sourceId=" + sourceId + ", lineNumber=" + lineNumber + "}";
    }
}
