/*
 * A push the meeting server sends (Mozi Conf Member Command Push Model), as the IDL decoder fills
 * it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziConfMemberCommandPushModel implements Decodable {
    @FieldId(1)
    public String commandContent;
    @FieldId(2)
    public Integer commandType;
    @FieldId(3)
    public MoziConfUserModel commanderUser;
    @FieldId(4)
    public String conferenceId;
    @FieldId(5)
    public Long mediaStatusLastModifyTime;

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
                commanderUser = (MoziConfUserModel) value;
                break;
            case 4:
                conferenceId = (String) value;
                break;
            case 5:
                mediaStatusLastModifyTime = (Long) value;
                break;
            default:
                break;
        }
    }
}
