/*
 * Request for call record details, carrying a number string, the ikey string and a no-answer
 * count, each set by decode from ids 1 to 3; other ids are ignored.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallRecordDetailRequestModel implements IdlDecodable{

    @FieldId(1)
    public String iNumber;

    @FieldId(2)
    public String ikey;

    @FieldId(3)
    public Integer noAnswerCount;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                iNumber = (String) o;
                break;
            case 2:
                ikey = (String) o;
                break;
            case 3:
                noAnswerCount = (Integer) o;
        }
    }
}
