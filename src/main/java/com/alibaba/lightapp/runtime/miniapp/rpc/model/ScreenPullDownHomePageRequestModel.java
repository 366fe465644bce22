/*
 * Request model with a single page size. decode sets pageSize only when the field number is 1 and
 * ignores every other number, so pageSize stays null until then.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class ScreenPullDownHomePageRequestModel implements FieldDecoder {
    @FieldId(1)
    public java.lang.Long pageSize;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.pageSize = (java.lang.Long) fieldValue;
                break;
            default:
                break;
        }
    }
}
