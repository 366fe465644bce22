/*
 * The room of a video conference: its id, business type and the business extension info.
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

public class VideoConfRoomInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String conferenceId;
    public int bizType;
    public String bizExtInfo;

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
