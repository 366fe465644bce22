/*
 * A meeting service IDL model (Mozi Join Conf Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziJoinConfModel implements Decodable {
    @FieldId(1)
    public Map<String, String> attributes;
    @FieldId(2)
    public String avatarMediaId;
    @FieldId(3)
    public Integer cameraStatus;
    @FieldId(4)
    public String cameraStreamId;
    @FieldId(5)
    public String conferenceId;
    @FieldId(6)
    public Integer limitJoinUserNum;
    @FieldId(7)
    public String micStreamId;
    @FieldId(8)
    public String participantId;
    @FieldId(9)
    public Boolean pushToAssistant;
    @FieldId(10)
    public Integer micStatus;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                attributes = (Map<String, String>) value;
                break;
            case 2:
                avatarMediaId = (String) value;
                break;
            case 3:
                cameraStatus = (Integer) value;
                break;
            case 4:
                cameraStreamId = (String) value;
                break;
            case 5:
                conferenceId = (String) value;
                break;
            case 6:
                limitJoinUserNum = (Integer) value;
                break;
            case 7:
                micStreamId = (String) value;
                break;
            case 8:
                participantId = (String) value;
                break;
            case 9:
                pushToAssistant = (Boolean) value;
                break;
            case 10:
                micStatus = (Integer) value;
                break;
            default:
                break;
        }
    }
}
