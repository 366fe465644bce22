/*
 * The shareable text of a meeting (the message a member sends to invite others), as the share-info
 * answer carries it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziCommonShareInfoModel implements Decodable {
    @FieldId(1)
    public String shareMsg;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                shareMsg = (String) value;
                break;
            default:
                break;
        }
    }
}
