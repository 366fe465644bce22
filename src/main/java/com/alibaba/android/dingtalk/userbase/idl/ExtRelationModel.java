/*
 * A meeting service IDL model (Ext Relation Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class ExtRelationModel implements Decodable {
    @FieldId(1)
    public OrgEmployeeExtensionModel extModel;
    @FieldId(2)
    public Boolean orgExtUser;
    @FieldId(3)
    public Boolean selfExtUser;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                extModel = (OrgEmployeeExtensionModel) value;
                break;
            case 2:
                orgExtUser = (Boolean) value;
                break;
            case 3:
                selfExtUser = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
