/*
 * The server's answer to the Mozi Schedule Conf call of the meeting service (Mozi Schedule Conf
 * Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziScheduleConfResultModel implements Decodable {
    @FieldId(1)
    public String cause;
    @FieldId(2)
    public Integer code;
    @FieldId(3)
    public MoziConfInfoModel confInfo;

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
            default:
                break;
        }
    }
}
