/*
 * The server's answer to the Mozi Get Join Info call of the meeting service (Mozi Get Join Info
 * Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class MoziGetJoinInfoResultModel implements Decodable {
    @FieldId(1)
    public String cause;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public MoziConfInfoModel confInfo;
    @FieldId(4)
    public List<MoziConfUserModel> joinList;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cause = (String) value;
                break;
            case 2:
                code = (Integer) value;
                break;
            case 3:
                confInfo = (MoziConfInfoModel) value;
                break;
            case 4:
                joinList = (List<MoziConfUserModel>) value;
                break;
            default:
                break;
        }
    }
}
