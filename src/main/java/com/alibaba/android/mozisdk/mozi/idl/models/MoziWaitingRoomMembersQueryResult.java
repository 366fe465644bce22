/*
 * Holds the outcome of a waiting-room members query as a numeric code, a cause string and a member
 * list, with decode storing each value under the key that matches its FieldId.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class MoziWaitingRoomMembersQueryResult implements Decodable{
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public List<MoziWaitingRoomMemberInfo> members;

    @Override
    public void decode(int key, Object value) {
        switch (key){
            case 1:
                code = (Integer)value;
                break;
            case 2:
                cause = (String)value;
                break;
            case 3:
                members = (List<MoziWaitingRoomMemberInfo>)value;
                break;
            // Unknown keys are ignored, so fields never received stay null.
            default:
                break;
        }
    }
}
