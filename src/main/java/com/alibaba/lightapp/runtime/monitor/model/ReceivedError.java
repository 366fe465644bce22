/*
 * A load error the web view reported for a page (code, description, failing url), kept in the
 * RuntimeLog.
 */
package com.alibaba.lightapp.runtime.monitor.model;

public class ReceivedError {
    private int errorCode;
    private String description;
    private String failingUrl;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    public void setFailingUrl(String failingUrl) {
        this.failingUrl = failingUrl;
    }

    @Override
    public String toString() {
        return "{errorCode=" + errorCode + ", description=" + description + ", failingUrl=" + failingUrl + "}";
    }
}
