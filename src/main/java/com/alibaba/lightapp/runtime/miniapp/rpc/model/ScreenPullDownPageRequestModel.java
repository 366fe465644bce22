/*
 * Paged request model made of a data type, a cursor and a page size. decode sets one field per
 * call by FieldId number, so the fields can arrive in any order, and unknown numbers are skipped.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.selrovel.idl.FieldId;

import taurus.FieldDecoder;

public final class ScreenPullDownPageRequestModel implements FieldDecoder {
    @FieldId(1)
    public java.lang.String dataType;
    @FieldId(2)
    public java.lang.Long cursor;
    @FieldId(3)
    public java.lang.Long pageSize;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.dataType = (java.lang.String) fieldValue;
                break;
            case 2:
                this.cursor = (java.lang.Long) fieldValue;
                break;
            case 3:
                this.pageSize = (java.lang.Long) fieldValue;
                break;
            default:
                break;

        }
    }
}
