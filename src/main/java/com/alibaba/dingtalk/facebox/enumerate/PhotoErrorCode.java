/*
 * Error codes of a face capture in DetectResultV2.photoErrorCode: the capture was cancelled or
 * failed. The code is the constant's name.
 */
package com.alibaba.dingtalk.facebox.enumerate;

public enum PhotoErrorCode {
    CANCEL,
    FAIL;

    public String getValue() {
        return name();
    }
}
