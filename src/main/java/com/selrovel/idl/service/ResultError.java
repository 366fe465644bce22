/*
 * The error an IDL call answers with: the server's code, its reason and any extra information
 * (such as a wait time). Decoded from a failed response by field id, or made locally for a
 * client-side failure.
 */
package com.selrovel.idl.service;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

public class ResultError implements Serializable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String code;
    @FieldId(2)
    public String reason;
    @FieldId(3)
    public String moreInfo;

    public ResultError() {
    }

    public ResultError(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ResultError{code=" + code + ", reason=" + reason + ", moreInfo=" + moreInfo + "}";
    }
}
