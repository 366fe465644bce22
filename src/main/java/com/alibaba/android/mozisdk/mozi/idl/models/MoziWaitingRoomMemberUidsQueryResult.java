/*
 * The server's answer to the Mozi Waiting Room Member Uids Query call of the meeting service (Mozi
 * Waiting Room Member Uids Query Result), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziWaitingRoomMemberUidsQueryResult implements Decodable {
    @FieldId(1)
    public List<String> uids;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uids = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
