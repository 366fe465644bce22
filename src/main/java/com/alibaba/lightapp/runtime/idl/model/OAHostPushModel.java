/*
 * An attendance host push: a key-value pair (domain, name, value) that the host keeps and hands on
 * to the light apps listed in appIds. For a check-in result the value is the result's JSON text
 * (OAHostPushObject reads it).
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public final class OAHostPushModel implements Decodable {

    @FieldId(1)
    public String domain;

    @FieldId(2)
    public String name;

    @FieldId(3)
    public String value;

    @FieldId(4)
    public List<String> appIds;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                domain = (String) value;
                break;
            case 2:
                name = (String) value;
                break;
            case 3:
                this.value = (String) value;
                break;
            case 4:
                appIds = (List<String>) value;
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "OAHostPushModel{domain=" + domain + ", name=" + name + ", value=" + value + ", appIds=" + appIds + "}";
    }
}
