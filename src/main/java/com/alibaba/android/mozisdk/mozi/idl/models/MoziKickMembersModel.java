/*
 * A meeting service IDL model (Mozi Kick Members Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziKickMembersModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public Boolean forbiddenRejoin;
    @FieldId(3)
    public List<MoziConfUserModel> kickedUserList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                forbiddenRejoin = (Boolean) value;
                break;
            case 3:
                kickedUserList = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}
