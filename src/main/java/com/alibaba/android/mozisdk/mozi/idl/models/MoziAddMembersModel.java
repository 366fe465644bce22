/*
 * A meeting service IDL model (Mozi Add Members Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziAddMembersModel implements Decodable {
    @FieldId(1)
    public List<MoziConfUserModel> addedCalleeList;
    @FieldId(2)
    public String conferenceId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                addedCalleeList = (List<MoziConfUserModel>) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}
