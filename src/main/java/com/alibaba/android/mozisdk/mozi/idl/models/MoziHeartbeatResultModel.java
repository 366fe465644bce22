/*
 * The server's answer to the Mozi Heartbeat call of the meeting service (Mozi Heartbeat Result
 * Model), as the IDL decoder fills it. It carries no fields the client reads or writes.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziHeartbeatResultModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
