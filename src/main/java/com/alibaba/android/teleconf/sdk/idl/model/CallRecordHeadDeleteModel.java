/*
 * Carries an ikey array together with an iNumber string and an iUid, set by decode from ids 1 to
 * 3. Id 1 needs a String[] value, or decode throws ClassCastException.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.IdlDecodable;

public final class CallRecordHeadDeleteModel implements IdlDecodable{

    @FieldId(1)
    public String[] ikey;

    @FieldId(2)
    public String iNumber;

    @FieldId(3)
    public Long iUid;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                ikey = (String[])o;
                break;
            case 2:
                iNumber = (String) o;
                break;
            case 3:
                iUid = (Long) o;
                break;
        }
    }
}
