/*
 * A meeting service IDL model (Apmt Conf Info Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class ApmtConfInfoModel implements Decodable {
    @FieldId(1)
    public List<Long> acceptCalleeIds;
    @FieldId(2)
    public Integer apmtStatus;
    @FieldId(3)
    public String appointId;
    @FieldId(4)
    public List<Long> calleeIds;
    @FieldId(5)
    public String calleeNicks;
    @FieldId(6)
    public Long callerId;
    @FieldId(7)
    public String callerNick;
    @FieldId(8)
    public Long confDuration;
    @FieldId(9)
    public Long conferenceId;
    @FieldId(10)
    public Long operateTime;
    @FieldId(11)
    public Long predDuration;
    @FieldId(12)
    public List<Long> rejectCalleeIds;
    @FieldId(13)
    public Long startTime;
    @FieldId(14)
    public String title;
    @FieldId(15)
    public List<Long> unreadCalleeIds;
    @FieldId(16)
    public Boolean enableDing;
    @FieldId(17)
    public List<Long> newjoinCalleeIds;
    @FieldId(18)
    public List<Long> talkingCalleeIds;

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
                calleeNicks = (String) value;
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
                conferenceId = (Long) value;
                break;
            case 10:
                operateTime = (Long) value;
                break;
            case 11:
                predDuration = (Long) value;
                break;
            case 12:
                rejectCalleeIds = (List<Long>) value;
                break;
            case 13:
                startTime = (Long) value;
                break;
            case 14:
                title = (String) value;
                break;
            case 15:
                unreadCalleeIds = (List<Long>) value;
                break;
            case 16:
                enableDing = (Boolean) value;
                break;
            case 17:
                newjoinCalleeIds = (List<Long>) value;
                break;
            case 18:
                talkingCalleeIds = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
