/*
 * The server's answer to the Ent Realm Models call of the meeting service (Ent Realm Models
 * Result), as the IDL decoder fills it.
 */
package com.alibaba.android.rimet.realm.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class EntRealmModelsResult implements Decodable {
    @FieldId(1)
    public List<EntRealmModel> entRealmModels;
    @FieldId(2)
    public String ext;
    @FieldId(3)
    public Boolean firstLogin;
    @FieldId(4)
    public Long mainOrgId;
    @FieldId(5)
    public Long mainRealmId;
    @FieldId(6)
    public String realmAccessCode;
    @FieldId(7)
    public Long version;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                entRealmModels = (List<EntRealmModel>) value;
                break;
            case 2:
                ext = (String) value;
                break;
            case 3:
                firstLogin = (Boolean) value;
                break;
            case 4:
                mainOrgId = (Long) value;
                break;
            case 5:
                mainRealmId = (Long) value;
                break;
            case 6:
                realmAccessCode = (String) value;
                break;
            case 7:
                version = (Long) value;
                break;
            default:
                break;
        }
    }
}
