/*
 * A meeting service IDL model (Org Relation Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OrgRelationModel implements Decodable {
    @FieldId(1)
    public Boolean isCustomerContact;
    @FieldId(2)
    public Boolean isInExternalContact;
    @FieldId(3)
    public Boolean isReverseExternalContact;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                isCustomerContact = (Boolean) value;
                break;
            case 2:
                isInExternalContact = (Boolean) value;
                break;
            case 3:
                isReverseExternalContact = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
