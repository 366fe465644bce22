/*
 * A meeting service IDL model (User Overage Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class UserOverageModel implements Decodable {
    @FieldId(1)
    public Long callMins;
    @FieldId(2)
    public Integer dingTimes;
    @FieldId(3)
    public Integer userRightsLevel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                callMins = (Long) value;
                break;
            case 2:
                dingTimes = (Integer) value;
                break;
            case 3:
                userRightsLevel = (Integer) value;
                break;
            default:
                break;
        }
    }
}
