/*
 * The server's answer to the Video Conference Create call of the meeting service (Video Conference
 * Create Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoConferenceCreateResultModel implements Decodable {
    @FieldId(1)
    public String appId;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public String conferenceNonce;
    @FieldId(4)
    public Long conferenceTimestamp;
    @FieldId(5)
    public List<String> gslbs;
    @FieldId(6)
    public String sessionId;
    @FieldId(7)
    public String token;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appId = (String) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                conferenceNonce = (String) value;
                break;
            case 4:
                conferenceTimestamp = (Long) value;
                break;
            case 5:
                gslbs = (List<String>) value;
                break;
            case 6:
                sessionId = (String) value;
                break;
            case 7:
                token = (String) value;
                break;
            default:
                break;
        }
    }
}
