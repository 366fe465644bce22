/*
 * An invitation to a (legacy) video conference, as the incoming-call and join pages use it: the
 * conference and session ids, the caller and callees, the start time and duration, the mic
 * state, the business and call type, and the access values (app id, token, nonce, timestamp,
 * servers) needed to join. fromIDL builds it from the conference info models of the call service.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceDetailInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;

import java.io.Serializable;
import java.util.List;

public class VideoConfInviteObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String conferenceId;
    public String sessionId;
    public long callerId;
    public String callerNick;
    public List<Long> calleeIds;
    public long hostId;
    public long startTime;
    public long confDuration;
    public int confMicStatus;
    public int bizType;
    public String bizExtInfo;
    public int calltype;
    public String extInfoJsonString;
    public String appId;
    public String token;
    public String conferenceNonce;
    public int conferenceTimestamp;
    public List<String> gslbs;

    private static long parseLong(String value) {
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static VideoConfInviteObject fromIDL(VideoConferenceInfoModel model) {
        if (model == null) {
            return null;
        }
        VideoConfInviteObject object = new VideoConfInviteObject();
        object.conferenceId = model.conferenceId;
        object.callerId = parseLong(model.callerId);
        object.callerNick = model.callerNick;
        object.calleeIds = model.calleeIds;
        object.startTime = model.startTime == null ? 0L : model.startTime;
        object.confDuration = model.confDuration == null ? 0L : model.confDuration;
        object.confMicStatus = model.confMicStatus == null ? 0 : model.confMicStatus;
        return object;
    }

    public static VideoConfInviteObject fromIDL(VideoConferenceDetailInfoModel model) {
        if (model == null) {
            return null;
        }
        VideoConfInviteObject object = new VideoConfInviteObject();
        object.conferenceId = model.conferenceId;
        object.callerId = model.callerId == null ? 0L : model.callerId;
        object.callerNick = model.callerNick;
        object.calleeIds = model.calleeIds;
        object.startTime = model.startTime == null ? 0L : model.startTime;
        object.confDuration = model.confDuration == null ? 0L : model.confDuration;
        return object;
    }
}
