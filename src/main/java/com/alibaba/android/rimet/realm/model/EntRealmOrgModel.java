/*
 * A meeting service IDL model (Ent Realm Org Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.rimet.realm.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class EntRealmOrgModel implements Decodable {
    @FieldId(1)
    public List<String> availablePackageIds;
    @FieldId(2)
    public Integer dingBottomCustom;
    @FieldId(3)
    public Boolean idp;
    @FieldId(4)
    public Integer msgCustom;
    @FieldId(5)
    public String name;
    @FieldId(6)
    public Integer orgFlag;
    @FieldId(7)
    public Long orgId;
    @FieldId(8)
    public Long realmId;
    @FieldId(9)
    public Integer themeCustom;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                availablePackageIds = (List<String>) value;
                break;
            case 2:
                dingBottomCustom = (Integer) value;
                break;
            case 3:
                idp = (Boolean) value;
                break;
            case 4:
                msgCustom = (Integer) value;
                break;
            case 5:
                name = (String) value;
                break;
            case 6:
                orgFlag = (Integer) value;
                break;
            case 7:
                orgId = (Long) value;
                break;
            case 8:
                realmId = (Long) value;
                break;
            case 9:
                themeCustom = (Integer) value;
                break;
            default:
                break;
        }
    }
}
