/*
 * Wire form of one track of a room's music menu (the current track of a MusicStateModel, read by
 * MusicObject.fromModel): the track id, in a public field tagged with its field id; decode fills it.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MusicModel implements Decodable {

    @FieldId(1)
    public String musicId;

    @Override
    public void decode(int what, Object object) {
        switch (what) {
            case 1:
                this.musicId = (String) object;
                break;
            default:
                break;
        }
    }
}
