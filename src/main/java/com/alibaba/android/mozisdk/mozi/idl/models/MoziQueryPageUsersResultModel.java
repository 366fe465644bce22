/*
 * The server's answer to the Mozi Query Page Users call of the meeting service (Mozi Query Page
 * Users Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziQueryPageUsersResultModel implements Decodable {
    @FieldId(1)
    public Integer activeNum;
    @FieldId(2)
    public Boolean hasMore;
    @FieldId(3)
    public Long lastOffset;
    @FieldId(4)
    public Integer totalNum;
    @FieldId(5)
    public List<MoziConfUserModel> userList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                activeNum = (Integer) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            case 3:
                lastOffset = (Long) value;
                break;
            case 4:
                totalNum = (Integer) value;
                break;
            case 5:
                userList = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}
