/*
 * A meeting service IDL model (Video History Conference Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoHistoryConferenceModel implements Decodable {
    @FieldId(1)
    public List<Long> calleeIds;
    @FieldId(2)
    public List<String> calleeNicks;
    @FieldId(3)
    public String callerId;
    @FieldId(4)
    public String callerNick;
    @FieldId(5)
    public Long confDuration;
    @FieldId(6)
    public String conferenceId;
    @FieldId(7)
    public Integer myStatus;
    @FieldId(8)
    public Long startTime;
    @FieldId(9)
    public String title;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                calleeIds = (List<Long>) value;
                break;
            case 2:
                calleeNicks = (List<String>) value;
                break;
            case 3:
                callerId = (String) value;
                break;
            case 4:
                callerNick = (String) value;
                break;
            case 5:
                confDuration = (Long) value;
                break;
            case 6:
                conferenceId = (String) value;
                break;
            case 7:
                myStatus = (Integer) value;
                break;
            case 8:
                startTime = (Long) value;
                break;
            case 9:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}
