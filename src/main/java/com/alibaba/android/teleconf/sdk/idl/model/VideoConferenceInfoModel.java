/*
 * A meeting service IDL model (Video Conference Info Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoConferenceInfoModel implements Decodable {
    @FieldId(1)
    public Integer action;
    @FieldId(2)
    public String avatarMediaId;
    @FieldId(3)
    public List<Long> calleeIds;
    @FieldId(4)
    public String callerId;
    @FieldId(5)
    public String callerNick;
    @FieldId(6)
    public Integer confCameraStatus;
    @FieldId(7)
    public Long confDuration;
    @FieldId(8)
    public Integer confMicStatus;
    @FieldId(9)
    public String conferenceId;
    @FieldId(10)
    public Long startTime;
    @FieldId(11)
    public String title;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                action = (Integer) value;
                break;
            case 2:
                avatarMediaId = (String) value;
                break;
            case 3:
                calleeIds = (List<Long>) value;
                break;
            case 4:
                callerId = (String) value;
                break;
            case 5:
                callerNick = (String) value;
                break;
            case 6:
                confCameraStatus = (Integer) value;
                break;
            case 7:
                confDuration = (Long) value;
                break;
            case 8:
                confMicStatus = (Integer) value;
                break;
            case 9:
                conferenceId = (String) value;
                break;
            case 10:
                startTime = (Long) value;
                break;
            case 11:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}
