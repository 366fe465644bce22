/*
 * A meeting service IDL model (Batch Update Room Property Request): the request or data object the
 * client and the meeting server exchange. It carries no fields the client reads or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class BatchUpdateRoomPropertyRequest implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
