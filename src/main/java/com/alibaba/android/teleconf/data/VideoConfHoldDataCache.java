/*
 * A snapshot of the running video conference kept while its screen is left for the floating
 * window: status, caller, business info, speaker mode, room and the all-muted/all-camera-closed
 * flags, and whether the conference was running. An empty cache (no-argument constructor) holds
 * no conference. VideoConfStateHolder.updateFrom restores the state from it.
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

import taurus.VideoConfStateHolder;

public class VideoConfHoldDataCache implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean confRunning;
    private int status;
    private long callerId = -1L;
    private String callerNick;
    private String videoConfBizDes;
    private int bizType = -1;
    private int speakerMode = 1000;
    private VideoConfRoomInfoObject currVideoConfRoomInfo;
    private boolean beAllMuted;
    private boolean allCameraClosed;

    public VideoConfHoldDataCache() {
    }

    public VideoConfHoldDataCache(VideoConfStateHolder holder) {
        if (holder == null) {
            return;
        }
        confRunning = holder.isInConference();
        status = holder.getStatus();
        callerId = holder.getCallerId();
        callerNick = holder.getCallerNick();
        videoConfBizDes = holder.getBizDescription();
        bizType = holder.getBizType();
        speakerMode = holder.getSpeakerMode();
        currVideoConfRoomInfo = holder.getRoomInfo();
        beAllMuted = holder.isAllMuted();
        allCameraClosed = holder.isAllCameraClosed();
    }

    public boolean isConfRunning() {
        return confRunning;
    }

    public int getStatus() {
        return status;
    }

    public long getCallerId() {
        return callerId;
    }

    public String getCallerNick() {
        return callerNick;
    }

    public String getVideoConfBizDes() {
        return videoConfBizDes;
    }

    public int getBizType() {
        return bizType;
    }

    public int getSpeakerMode() {
        return speakerMode;
    }

    public VideoConfRoomInfoObject getCurrVideoConfRoomInfo() {
        return currVideoConfRoomInfo;
    }

    public boolean isBeAllMuted() {
        return beAllMuted;
    }

    public boolean isAllCameraClosed() {
        return allCameraClosed;
    }

    @Override
    public String toString() {
        return "VideoConfHoldDataCache{running=" + confRunning + ", status=" + status + ", callerId=" + callerId + "}";
    }
}
