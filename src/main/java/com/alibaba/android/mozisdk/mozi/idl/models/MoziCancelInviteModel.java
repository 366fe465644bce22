/*
 * A meeting service IDL model (Mozi Cancel Invite Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziCancelInviteModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String requestId;
    @FieldId(3)
    public List<MoziUserKeyInfo> userList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                requestId = (String) value;
                break;
            case 3:
                userList = (List<MoziUserKeyInfo>) value;
                break;
            default:
                break;
        }
    }
}
