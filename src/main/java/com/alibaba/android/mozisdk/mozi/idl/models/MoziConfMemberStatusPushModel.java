/*
 * A push the meeting server sends (Mozi Conf Member Status Push Model), as the IDL decoder fills
 * it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziConfMemberStatusPushModel implements Decodable {
    @FieldId(1)
    public String changeScene;
    @FieldId(2)
    public String conferenceId;
    @FieldId(3)
    public List<MoziConfUserModel> userList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                changeScene = (String) value;
                break;
            case 2:
                conferenceId = (String) value;
                break;
            case 3:
                userList = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}
