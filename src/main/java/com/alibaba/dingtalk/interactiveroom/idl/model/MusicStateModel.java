/*
 * Wire form of a room's music playback state (what MusicStateObject.fromModel reads): the room, the
 * music menu, the current track, the play status and progress, the report and current times, the last
 * operation and the sync version, in public fields tagged with field ids; decode fills one of them per
 * call, chosen by the id passed in.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MusicStateModel implements Decodable {

    @FieldId(1)
    public String roomEntityId;

    @FieldId(2)
    public String roomId;

    @FieldId(3)
    public String musicMenuId;

    @FieldId(4)
    public MusicModel currentMusic;

    @FieldId(5)
    public Integer playStatus;

    @FieldId(6)
    public Integer progress;

    @FieldId(7)
    public Long reportTime;

    @FieldId(8)
    public Long currentTime;

    @FieldId(9)
    public Integer operateType;

    @FieldId(10)
    public Long syncVersion;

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
                this.currentMusic = (MusicModel) object;
                break;
            case 5:
                this.playStatus = (Integer) object;
                break;
            case 6:
                this.progress = (Integer) object;
                break;
            case 7:
                this.reportTime = (Long) object;
                break;
            case 8:
                this.currentTime = (Long) object;
                break;
            case 9:
                this.operateType = (Integer) object;
                break;
            case 10:
                this.syncVersion = (Long) object;
                break;
            default:
                break;
        }
    }
}
