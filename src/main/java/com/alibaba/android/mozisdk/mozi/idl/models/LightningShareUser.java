/*
 * A meeting service IDL model (Lightning Share User): a user who shared a document in a
 * conference; the record detail page shows their nick.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class LightningShareUser implements Decodable {
    @FieldId(1)
    public String nick;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                nick = (String) value;
                break;
            default:
                break;
        }
    }
}
