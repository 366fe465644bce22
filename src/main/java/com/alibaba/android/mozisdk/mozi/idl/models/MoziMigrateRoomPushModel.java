/*
 * A push the meeting server sends (Mozi Migrate Room Push Model), as the IDL decoder fills it.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMigrateRoomPushModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public Long execDelayTimeMillis;
    @FieldId(3)
    public Integer migrateType;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                execDelayTimeMillis = (Long) value;
                break;
            case 3:
                migrateType = (Integer) value;
                break;
            default:
                break;
        }
    }
}
