/*
 * A checked exception that carries a server error code and message. Both fields default to "-1"
 * and "", and the ErrorInfo constructor normalises empty input to those same defaults.
 */
package com.alibaba.taurus.framework.exp;

import android.text.TextUtils;

import taurus.ErrorInfo;

public class TaurusServerException extends Exception {
    private String errorCode = "-1";
    private String errorMsg = "";

    public TaurusServerException() {
        super();
        errorCode = "-1";
        errorMsg = "";
    }

    public TaurusServerException(String errorCode) {
        super();
        this.errorCode = errorCode;
        this.errorMsg = "";
    }

    public TaurusServerException(String errorCode, String errorMsg) {
        // The message is passed to super as well, so getMessage() and getErrorMsg() agree for this
        // constructor.
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * An empty or null code falls back to "-1", and a null msg becomes "" both here and in
     * errorMsg. For example, code "" with msg null gives code "-1" and an empty message.
     */
    public TaurusServerException(ErrorInfo errorInfo) {
        super(errorInfo.msg == null ? "" : errorInfo.msg);
        if (TextUtils.isEmpty(errorInfo.code)) {
            this.errorCode = "-1";
        } else {
            this.errorCode = errorInfo.code;
        }
        if (TextUtils.isEmpty(errorInfo.msg)) {
            this.errorMsg = "";
        } else {
            this.errorMsg = errorInfo.msg;
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    public String getErrorCode() {
        return errorCode;
    }


}
