/*
 * A meeting service IDL model (Activity Switch Rsp Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ActivitySwitchRspModel implements Decodable {
    @FieldId(1)
    public Boolean enable;
    @FieldId(2)
    public ActivityTypeEnum type;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                enable = (Boolean) value;
                break;
            case 2:
                type = (ActivityTypeEnum) value;
                break;
            default:
                break;
        }
    }
}
