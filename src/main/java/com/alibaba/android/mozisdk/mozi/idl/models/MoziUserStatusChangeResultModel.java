/*
 * The server's answer to the Mozi User Status Change call of the meeting service (Mozi User Status
 * Change Result Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziUserStatusChangeResultModel implements Decodable {
    @FieldId(1)
    public Boolean cameraOpenLimited;
    @FieldId(2)
    public Boolean micOpenLimited;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cameraOpenLimited = (Boolean) value;
                break;
            case 2:
                micOpenLimited = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
