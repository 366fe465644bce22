/*
 * A meeting service IDL model (Mozi Query Page Users Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryPageUsersModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public Long lastOffset;
    @FieldId(3)
    public Integer limit;
    @FieldId(4)
    public String participantId;
    @FieldId(5)
    public String requestId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                lastOffset = (Long) value;
                break;
            case 3:
                limit = (Integer) value;
                break;
            case 4:
                participantId = (String) value;
                break;
            case 5:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
