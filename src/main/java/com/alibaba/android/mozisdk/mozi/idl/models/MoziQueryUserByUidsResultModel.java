/*
 * The server's answer to the Mozi Query User By Uids call of the meeting service (Mozi Query User
 * By Uids Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryUserByUidsResultModel implements Decodable {
    @FieldId(1)
    public List<MoziConfUserModel> userList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                userList = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}
