/*
 * A meeting service IDL model (Mozi Update Member Nick Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUpdateMemberNickModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String participantId;
    @FieldId(4)
    public String requestId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                participantId = (String) value;
                break;
            case 4:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
