/*
 * Request naming SMS recipients by uid together with an SMS type code. The recipient list is cast
 * unchecked, and smsType stays a raw Integer rather than an SmsTypeEnum.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class SmsModel implements Decodable {
    @FieldId(1)
    public List<Long> recvUidList;
    @FieldId(2)
    public Integer smsType;

    @Override
    public void decode(int i, Object o) {
        switch (i) {
            case 1:
                recvUidList = (List<Long>) o;
                break;
            case 2:
                smsType = (Integer) o;
                break;
        }
    }
}
