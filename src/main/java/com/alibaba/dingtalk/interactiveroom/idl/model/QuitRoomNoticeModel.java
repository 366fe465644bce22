/*
 * Wire form of the notice that members have quit an interactive room (what QuitRoomNoticeObject.fromModel
 * reads): the room and entity ids, the members who quit, the room owner, the notice type and the room
 * version, in public fields tagged with field ids; decode fills one of them per call, chosen by the id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class QuitRoomNoticeModel implements Decodable {

    @FieldId(1)
    public String roomId;

    @FieldId(2)
    public String entityId;

    @FieldId(3)
    public List<InteractiveRoomMemberModel> members;

    @FieldId(4)
    public Long ownerId;

    @FieldId(5)
    public Integer type;

    @FieldId(6)
    public Long roomVersion;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.roomId = (String) object;
                break;
            case 2:
                this.entityId = (String) object;
                break;
            case 3:
                this.members = (List<InteractiveRoomMemberModel>) object;
                break;
            case 4:
                this.ownerId = (Long) object;
                break;
            case 5:
                this.type = (Integer) object;
                break;
            case 6:
                this.roomVersion = (Long) object;
                break;
            default:
                break;
        }
    }
}
