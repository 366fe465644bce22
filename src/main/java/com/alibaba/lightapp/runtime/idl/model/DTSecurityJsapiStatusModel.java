/*
 * A JS API call that the security check flagged, reported to the server: the user, the device
 * security token, the kind of finding, the page url, the API name and its arguments.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class DTSecurityJsapiStatusModel implements Decodable {
    @FieldId(1)
    public String uid;
    @FieldId(2)
    public String umidtoken;
    @FieldId(3)
    public String biz;
    @FieldId(4)
    public String url;
    @FieldId(5)
    public String name;
    @FieldId(6)
    public String params;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                uid = (String) value;
                break;
            case 2:
                umidtoken = (String) value;
                break;
            case 3:
                biz = (String) value;
                break;
            case 4:
                url = (String) value;
                break;
            case 5:
                name = (String) value;
                break;
            case 6:
                params = (String) value;
                break;
            default:
                break;
        }
    }
}
