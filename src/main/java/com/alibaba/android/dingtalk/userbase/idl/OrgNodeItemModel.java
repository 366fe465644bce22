/*
 * One node of the organization tree as the contact service sends it (a department or an
 * employee), with how a search hit it; OrgNodeItemObject.fromIdl turns it into the app's object.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class OrgNodeItemModel implements Decodable {
    @FieldId(1)
    public Integer nodeType;
    @FieldId(2)
    public String hitField;
    @FieldId(3)
    public String fromSearchExtra;
    @FieldId(4)
    public String searchCallbackMode;
    @FieldId(5)
    public Double searchCredibility;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                nodeType = (Integer) value;
                break;
            case 2:
                hitField = (String) value;
                break;
            case 3:
                fromSearchExtra = (String) value;
                break;
            case 4:
                searchCallbackMode = (String) value;
                break;
            case 5:
                searchCredibility = (Double) value;
                break;
            default:
                break;
        }
    }
}
