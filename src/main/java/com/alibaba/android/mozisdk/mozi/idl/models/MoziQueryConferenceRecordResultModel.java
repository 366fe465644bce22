/*
 * The server's answer to the Mozi Query Conference Record call of the meeting service (Mozi Query
 * Conference Record Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryConferenceRecordResultModel implements Decodable {
    @FieldId(1)
    public MoziConfInfoModel confInfoModel;
    @FieldId(2)
    public String statusCode;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                confInfoModel = (MoziConfInfoModel) value;
                break;
            case 2:
                statusCode = (String) value;
                break;
            default:
                break;
        }
    }
}
