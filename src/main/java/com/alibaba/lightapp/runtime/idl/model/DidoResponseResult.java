/*
 * The server's answer to an attendance device request: whether it succeeded, the error code and
 * message when not, and the content it returns.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class DidoResponseResult implements Decodable {
    @FieldId(1)
    public Boolean isSuccess;
    @FieldId(2)
    public String errCode;
    @FieldId(3)
    public String errMessage;
    @FieldId(4)
    public String content;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                isSuccess = (Boolean) value;
                break;
            case 2:
                errCode = (String) value;
                break;
            case 3:
                errMessage = (String) value;
                break;
            case 4:
                content = (String) value;
                break;
            default:
                break;
        }
    }
}
