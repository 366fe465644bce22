/*
 * The room of a video conference: its id, business type and the business extension info.
 */
package com.alibaba.android.teleconf.data;

import com.alivc.live.conf.AlivcVideoConfUserInfo;

import java.io.Serializable;

public class VideoConfRoomInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String conferenceId;
    public int bizType;
    public String bizExtInfo;

    public VideoConfRoomInfoObject() {
    }

    /** The room the user joined: the conference of its join info, with the business type and extra info. */
    public VideoConfRoomInfoObject(AlivcVideoConfUserInfo userInfo, int bizType, String bizExtInfo) {
        this.conferenceId = userInfo != null ? userInfo.getConferenceId() : null;
        this.bizType = bizType;
        this.bizExtInfo = bizExtInfo;
    }

    /** The room an invite is for. */
    public VideoConfRoomInfoObject(VideoConfInviteObject invite) {
        if (invite != null) {
            this.conferenceId = invite.conferenceId;
            this.bizType = invite.bizType;
            this.bizExtInfo = invite.bizExtInfo;
        }
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public int getBizType() {
        return bizType;
    }

    public String getBizExtInfo() {
        return bizExtInfo;
    }
}
