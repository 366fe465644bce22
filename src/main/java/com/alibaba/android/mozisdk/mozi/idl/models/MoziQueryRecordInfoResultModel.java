/*
 * The server's answer to the Mozi Query Record Info call of the meeting service (Mozi Query Record
 * Info Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziQueryRecordInfoResultModel implements Decodable {
    @FieldId(1)
    public MoziConfLiveInfoModel liveInfo;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                liveInfo = (MoziConfLiveInfoModel) value;
                break;
            default:
                break;
        }
    }
}
