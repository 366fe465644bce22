/*
 * Carries a waiting-room members shift request made of a request ID, a room ID and a list of
 * member info objects, each set by decode from the key equal to its FieldId number.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class MoziWaitingRoomMembersShiftModel implements Decodable {

    @FieldId(1)
    public String requestId;
    @FieldId(2)
    public String roomId;
    @FieldId(3)
    public List<MoziWaitingRoomMemberInfo> members;

    @Override
    public void decode(int key, Object value) {
        switch (key){
            case 1:
                requestId = (String)value;
                break;
            case 2:
                roomId = (String) value;
                break;
            case 3:
                // A cast to a generic List does not check element types.
                members = (List<MoziWaitingRoomMemberInfo>) value;
                break;
            default:
                break;
        }
    }
}
