/*
 * Wire form of a music operation request in an interactive room (what MusicOperationReqObject.toModel
 * builds): the room, the music menu and track, the play progress and the kind of operation, in public
 * fields tagged with field ids; decode fills one of them per call, chosen by the id passed in.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MusicOperationReqModel implements Decodable {

    @FieldId(1)
    public String roomEntityId;

    @FieldId(2)
    public String roomId;

    @FieldId(3)
    public String musicMenuId;

    @FieldId(4)
    public String musicId;

    @FieldId(5)
    public Integer progress;

    @FieldId(6)
    public Integer operateType;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.roomEntityId = (String) object;
                break;
            case 2:
                this.roomId = (String) object;
                break;
            case 3:
                this.musicMenuId = (String) object;
                break;
            case 4:
                this.musicId = (String) object;
                break;
            case 5:
                this.progress = (Integer) object;
                break;
            case 6:
                this.operateType = (Integer) object;
                break;
            default:
                break;
        }
    }
}
