/*
 * A data object of the app (Dt3rd Party Auth Object) that its views and services pass around: it
 * carries authCode, errorCode, errorMsg.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class Dt3rdPartyAuthObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String authCode;
    public Integer errorCode;
    public String errorMsg;

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
