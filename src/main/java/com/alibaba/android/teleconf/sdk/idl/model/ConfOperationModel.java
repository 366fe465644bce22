/*
 * Holds a result code and cause, with id 1 setting code and id 2 setting cause in decode; other
 * ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class ConfOperationModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                this.code = (Integer) o;
                break;
            case 2:
                this.cause = (String) o;
                break;
            default:
                break;
        }
    }
}
