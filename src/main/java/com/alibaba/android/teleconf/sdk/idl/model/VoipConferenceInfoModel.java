/*
 * A meeting service IDL model (Voip Conference Info Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VoipConferenceInfoModel implements Decodable {
    @FieldId(1)
    public String avatarMediaId;
    @FieldId(2)
    public List<Long> calleeIds;
    @FieldId(3)
    public String callerId;
    @FieldId(4)
    public String callerNick;
    @FieldId(5)
    public String conferenceId;
    @FieldId(6)
    public Long startTime;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                avatarMediaId = (String) value;
                break;
            case 2:
                calleeIds = (List<Long>) value;
                break;
            case 3:
                callerId = (String) value;
                break;
            case 4:
                callerNick = (String) value;
                break;
            case 5:
                conferenceId = (String) value;
                break;
            case 6:
                startTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
