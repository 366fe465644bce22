/*
 * Wire form of one member of an interactive room (an element of QuitRoomNoticeModel.members, read by
 * InteractiveRoomMemberObject.fromModel): the member's user id, in a public field tagged with its
 * field id; decode fills it.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class InteractiveRoomMemberModel implements Decodable {

    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.uid = (Long) object;
                break;
            default:
                break;
        }
    }
}
