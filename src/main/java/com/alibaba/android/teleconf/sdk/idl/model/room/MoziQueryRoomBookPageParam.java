/*
 * The request the client sends to the meeting service (Mozi Query Room Book Page Param). It
 * carries no fields the client reads or writes.
 */
package com.alibaba.android.teleconf.sdk.idl.model.room;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryRoomBookPageParam implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
