/*
 * One entry of a "windowDismiss" system message and of the batch dismiss request: the id of the
 * notification window and its business type.
 */
package com.alibaba.model;

public class SystemModel {
    private String windowId;
    private String windowBizType;

    public String getWindowId() {
        return windowId;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    public String getWindowBizType() {
        return windowBizType;
    }

    public void setWindowBizType(String windowBizType) {
        this.windowBizType = windowBizType;
    }
}
