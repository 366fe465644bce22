/*
 * Request model describing one mini app item by its data type, mini app id, scheme and update
 * time. decode assigns each value to the field whose FieldId equals the number given, and numbers
 * other than 1 to 4 change nothing.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class ScreenPullDownMiniAppRequestModel implements FieldDecoder {
    @FieldId(1)
    public java.lang.String dataType;
    @FieldId(2)
    public java.lang.String miniAppId;
    @FieldId(3)
    public java.lang.String scheme;
    @FieldId(4)
    public java.lang.Long updateTime;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dataType = (java.lang.String) fieldValue;
                break;
            case 2:
                this.miniAppId = (java.lang.String) fieldValue;
                break;
            case 3:
                this.scheme = (java.lang.String) fieldValue;
                break;
            case 4:
                // Number 4 must hold a Long; an Integer here would throw ClassCastException.
                this.updateTime = (java.lang.Long) fieldValue;
                break;
            default:
                break;
        }
    }
}
