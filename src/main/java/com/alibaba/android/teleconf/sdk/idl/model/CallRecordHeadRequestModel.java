/*
 * Request for call record heads with a user uid and number, a lastPts value, a needSize count and
 * a type code, each set by decode from ids 1 to 5; other ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallRecordHeadRequestModel implements IdlDecodable{

    @FieldId(1)
    public Long iUid;

    @FieldId(2)
    public String iNumber;

    @FieldId(3)
    public Long lastPts;

    /**
     * Boxed, so it is null unless decode received id 4.
     */
    @FieldId(4)
    public Integer needSize;

    @FieldId(5)
    public Integer type;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                iUid = (Long) o;
                break;
            case 2:
                iNumber = (String) o;
                break;
            case 3:
                lastPts = (Long) o;
                break;
            case 4:
                needSize = (Integer) o;
                break;
            case 5:
                type = (Integer) o;
                break;
        }
    }
}
