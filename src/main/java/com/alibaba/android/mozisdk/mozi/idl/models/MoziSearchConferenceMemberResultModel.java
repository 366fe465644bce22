/*
 * The server's answer to the Mozi Search Conference Member call of the meeting service (Mozi
 * Search Conference Member Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziSearchConferenceMemberResultModel implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public List<MoziConfUserModel> searchConfUserList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                searchConfUserList = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}
