/*
 * A meeting service IDL model (Exclusive Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ExclusiveModel implements Decodable {
    @FieldId(1)
    public String idp;
    @FieldId(2)
    public String loginId;
    @FieldId(3)
    public Long orgId;
    @FieldId(4)
    public String staffId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                idp = (String) value;
                break;
            case 2:
                loginId = (String) value;
                break;
            case 3:
                orgId = (Long) value;
                break;
            case 4:
                staffId = (String) value;
                break;
            default:
                break;
        }
    }
}
