/*
 * Holds the requestId and functionId strings of a function query and fills them in from decoded
 * field ids.
 */
package com.alibaba.android.mozisdk.mozi.idl.service;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MoziQueryFunctionModel implements Decodable {
    @FieldId(2)
    public String functionId;
    @FieldId(1)
    public String requestId;

    /**
     * Id 1 sets requestId and id 2 sets functionId; any other id is ignored. A value that is not a
     * String throws ClassCastException.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId != 1) {
            if (fieldId == 2) {
                this.functionId = (String) value;
            }
        } else {
            this.requestId = (String) value;
        }
    }
}
