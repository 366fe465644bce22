/*
 * One row of a call record detail with a start time, a direction string, a duration and a row id,
 * set by decode from ids 1 to 4; other ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallRecordDetailItemResultModel implements IdlDecodable{
    @FieldId(1)
    public Long beginTime;

    @FieldId(2)
    public String callDirection;

    @FieldId(3)
    public Integer duration;

    @FieldId(4)
    public Long id;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                beginTime = (Long) o;
                break;
            case 2:
                callDirection = (String) o;
                break;
            case 3:
                duration = (Integer) o;
                break;
            case 4:
                id = (Long)o;

        }
    }
}
