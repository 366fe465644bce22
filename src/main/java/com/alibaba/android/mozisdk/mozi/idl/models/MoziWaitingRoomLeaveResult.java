/*
 * The server's answer to the Mozi Waiting Room Leave call of the meeting service (Mozi Waiting
 * Room Leave Result), as the IDL decoder fills it. It carries no fields the client reads or
 * writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziWaitingRoomLeaveResult implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
