/*
 * A meeting service IDL model (Follow Records Brief Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import java.util.Date;

import taurus.Decodable;

public class FollowRecordsBriefModel implements Decodable {
    @FieldId(1)
    public Date lastRecordDate;
    @FieldId(2)
    public Integer totalCount;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                lastRecordDate = (Date) value;
                break;
            case 2:
                totalCount = (Integer) value;
                break;
            default:
                break;
        }
    }
}
