/*
 * The request the client sends to the meeting service (Activity Switch Req Model).
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ActivitySwitchReqModel implements Decodable {
    @FieldId(1)
    public ActivityTypeEnum type;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (ActivityTypeEnum) value;
                break;
            default:
                break;
        }
    }
}
