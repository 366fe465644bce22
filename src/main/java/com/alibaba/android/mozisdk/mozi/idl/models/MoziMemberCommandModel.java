/*
 * A meeting service IDL model (Mozi Member Command Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziMemberCommandModel implements Decodable {
    @FieldId(1)
    public String commandContent;
    @FieldId(2)
    public Integer commandType;
    @FieldId(3)
    public String conferenceId;
    @FieldId(4)
    public String participantId;
    @FieldId(5)
    public List<MoziConfUserModel> receiverList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                commandContent = (String) value;
                break;
            case 2:
                commandType = (Integer) value;
                break;
            case 3:
                conferenceId = (String) value;
                break;
            case 4:
                participantId = (String) value;
                break;
            case 5:
                receiverList = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}
