/*
 * The request for a micro app's configuration (about and feedback pages, malfunction and stability
 * settings): which app (id and type), in which corp, and optionally which app version.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class GetMicroAppConfigRequest implements Decodable {
    @FieldId(1)
    public String appId;
    @FieldId(2)
    public Integer appType;
    @FieldId(3)
    public String corpId;
    @FieldId(4)
    public String appVersion;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appId = (String) value;
                break;
            case 2:
                appType = (Integer) value;
                break;
            case 3:
                corpId = (String) value;
                break;
            case 4:
                appVersion = (String) value;
                break;
            default:
                break;
        }
    }
}
