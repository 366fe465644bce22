/*
 * A single call record with caller and callee uids, a begin time, a duration and the callee mobile
 * number, set by decode from ids 1 to 5.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallRecordModel implements IdlDecodable {

    @FieldId(1)
    public Long callerUid;

    @FieldId(2)
    public Long calleeUid;

    @FieldId(3)
    public Long beginTime;

    /**
     * Duration is a Long here, while CallRecordDetailItemResultModel keeps duration as an Integer,
     * so decode here expects a Long for id 4.
     */
    @FieldId(4)
    public Long duration;

    @FieldId(5)
    public String calleeMobile;


    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                callerUid = (Long) o;
                break;
            case 2:
                calleeUid = (Long) o;
                break;
            case 3:
                beginTime = (Long) o;
                break;
            case 4:
                duration = (Long) o;
                break;
            case 5:
                calleeMobile = (String) o;
                break;
        }
    }
}
