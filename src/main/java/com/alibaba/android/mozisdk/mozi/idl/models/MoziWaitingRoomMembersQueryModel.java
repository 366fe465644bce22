/*
 * Holds a waiting-room members query made of a request ID, a room ID and a list of user IDs, each
 * filled by decode from its numbered field.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class MoziWaitingRoomMembersQueryModel implements Decodable {
    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String roomId;
    @FieldId(3)
    public List<String> uids;


    @Override
    public void decode(int key, Object value) {
        switch (key) {
            case 1:
                requestId = (String) value;
                break;
            case 2:
                roomId = (String) value;
                break;
            case 3:
                // The cast checks only that the value is a List; the elements are not checked
                // until they are read as String.
                uids = (List<String>) value;
                break;

            default:
                break;
        }

    }
}
