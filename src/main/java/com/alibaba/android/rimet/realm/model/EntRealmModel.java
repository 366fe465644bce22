/*
 * A meeting service IDL model (Ent Realm Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.rimet.realm.model;

import com.selrovel.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.Decodable;

public class EntRealmModel implements Decodable {
    @FieldId(1)
    public Long endTime;
    @FieldId(2)
    public List<EntRealmOrgModel> entRealmOrgModels;
    @FieldId(3)
    public Integer exType;
    @FieldId(4)
    public Map<String, String> extension;
    @FieldId(5)
    public Boolean idp;
    @FieldId(6)
    public String name;
    @FieldId(7)
    public Long realmId;
    @FieldId(8)
    public Integer realmType;
    @FieldId(9)
    public Long startTime;
    @FieldId(10)
    public Integer status;
    @FieldId(11)
    public Long themeOrgId;
    @FieldId(12)
    public Boolean unTrustedDevice;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                endTime = (Long) value;
                break;
            case 2:
                entRealmOrgModels = (List<EntRealmOrgModel>) value;
                break;
            case 3:
                exType = (Integer) value;
                break;
            case 4:
                extension = (Map<String, String>) value;
                break;
            case 5:
                idp = (Boolean) value;
                break;
            case 6:
                name = (String) value;
                break;
            case 7:
                realmId = (Long) value;
                break;
            case 8:
                realmType = (Integer) value;
                break;
            case 9:
                startTime = (Long) value;
                break;
            case 10:
                status = (Integer) value;
                break;
            case 11:
                themeOrgId = (Long) value;
                break;
            case 12:
                unTrustedDevice = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
