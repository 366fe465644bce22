/*
 * A meeting service IDL model (Org Permission Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OrgPermissionModel implements Decodable {
    @FieldId(1)
    public Boolean canManage;
    @FieldId(2)
    public String unableClickReason;
    @FieldId(3)
    public String unableSelectReason;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                canManage = (Boolean) value;
                break;
            case 2:
                unableClickReason = (String) value;
                break;
            case 3:
                unableSelectReason = (String) value;
                break;
            default:
                break;
        }
    }
}
