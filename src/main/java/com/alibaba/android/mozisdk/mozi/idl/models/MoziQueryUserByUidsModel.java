/*
 * A meeting service IDL model (Mozi Query User By Uids Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryUserByUidsModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String participantId;
    @FieldId(3)
    public String protocol;
    @FieldId(4)
    public String requestId;
    @FieldId(5)
    public List<MoziUserIdModel> userIdList;

    @SuppressWarnings("unchecked")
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
                protocol = (String) value;
                break;
            case 4:
                requestId = (String) value;
                break;
            case 5:
                userIdList = (List<MoziUserIdModel>) value;
                break;
            default:
                break;
        }
    }
}
