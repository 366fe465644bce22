/*
 * A meeting service IDL model (Video Conference Detail Info Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoConferenceDetailInfoModel implements Decodable {
    @FieldId(1)
    public List<Long> acceptCalleeIds;
    @FieldId(2)
    public Integer apmtStatus;
    @FieldId(3)
    public String appointId;
    @FieldId(4)
    public List<Long> calleeIds;
    @FieldId(5)
    public List<String> calleeNicks;
    @FieldId(6)
    public Long callerId;
    @FieldId(7)
    public String callerNick;
    @FieldId(8)
    public Long confDuration;
    @FieldId(9)
    public Boolean confInProcessing;
    @FieldId(10)
    public String conferenceId;
    @FieldId(11)
    public Integer memberJoinStatus;
    @FieldId(12)
    public String memberJoinStatusDesc;
    @FieldId(13)
    public Long predDuration;
    @FieldId(14)
    public List<Long> rejectCalleeIds;
    @FieldId(15)
    public Long startTime;
    @FieldId(16)
    public String title;
    @FieldId(17)
    public List<Long> unreadCalleeIds;
    @FieldId(18)
    public Boolean enableDing;
    @FieldId(19)
    public List<Long> newjoinCalleeIds;
    @FieldId(20)
    public List<Long> talkingCalleeIds;
    @FieldId(21)
    public Long operateTime;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                acceptCalleeIds = (List<Long>) value;
                break;
            case 2:
                apmtStatus = (Integer) value;
                break;
            case 3:
                appointId = (String) value;
                break;
            case 4:
                calleeIds = (List<Long>) value;
                break;
            case 5:
                calleeNicks = (List<String>) value;
                break;
            case 6:
                callerId = (Long) value;
                break;
            case 7:
                callerNick = (String) value;
                break;
            case 8:
                confDuration = (Long) value;
                break;
            case 9:
                confInProcessing = (Boolean) value;
                break;
            case 10:
                conferenceId = (String) value;
                break;
            case 11:
                memberJoinStatus = (Integer) value;
                break;
            case 12:
                memberJoinStatusDesc = (String) value;
                break;
            case 13:
                predDuration = (Long) value;
                break;
            case 14:
                rejectCalleeIds = (List<Long>) value;
                break;
            case 15:
                startTime = (Long) value;
                break;
            case 16:
                title = (String) value;
                break;
            case 17:
                unreadCalleeIds = (List<Long>) value;
                break;
            case 18:
                enableDing = (Boolean) value;
                break;
            case 19:
                newjoinCalleeIds = (List<Long>) value;
                break;
            case 20:
                talkingCalleeIds = (List<Long>) value;
                break;
            case 21:
                operateTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
