/*
 * A meeting service IDL model (Mozi Close Conf Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziCloseConfModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String participantId;
    @FieldId(3)
    public String reason;
    @FieldId(4)
    public Integer subStatus;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                participantId = (String) value;
                break;
            case 3:
                reason = (String) value;
                break;
            case 4:
                subStatus = (Integer) value;
                break;
            default:
                break;
        }
    }
}
