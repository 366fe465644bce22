/*
 * A phone conference as the client keeps it: ids of the conference, caller, callees and host,
 * the caller's nick, the theme, type, start time and duration, the conversation and the SMS text.
 * fromIDLModel fills it from the call service's ConferenceModel and toIDLModel builds one back.
 */
package com.alibaba.android.teleconf.sdk.objects;

import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConferenceObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long conferenceId;
    public Long callerId;
    public List<Long> calleeIds = new ArrayList<>();
    public Long calleeId;
    public String conversationId;
    public String callerNick;
    public Long startTime;
    public Long duration;
    public Integer confType;
    /** The uid of the conference host. */
    public Long callHost;
    public String confTheme;
    public String smsContent;

    public void fromIDLModel(ConferenceModel model) {
        if (model == null) {
            return;
        }
        conferenceId = model.conferenceId;
        callerId = model.callerId;
        calleeIds = model.calleeIds;
        calleeId = model.calleeId;
        conversationId = model.conversationId;
        callerNick = model.callerNick;
        startTime = model.startime;
        duration = model.duration;
        confType = model.confType;
        callHost = model.hostess;
        confTheme = model.title;
        smsContent = model.smsContent;
    }

    public ConferenceModel toIDLModel() {
        ConferenceModel model = new ConferenceModel();
        model.conferenceId = conferenceId;
        model.callerId = callerId;
        model.calleeIds = calleeIds;
        model.calleeId = calleeId;
        model.conversationId = conversationId;
        model.callerNick = callerNick;
        model.startime = startTime;
        model.duration = duration;
        model.confType = confType;
        model.hostess = callHost;
        model.title = confTheme;
        model.smsContent = smsContent;
        return model;
    }
}
