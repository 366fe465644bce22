/*
 * A meeting service IDL model (Ad Response Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class AdResponseModel implements Decodable {
    @FieldId(1)
    public String actUri;
    @FieldId(2)
    public String clickUTParams;
    @FieldId(3)
    public String closeInterval;
    @FieldId(4)
    public Boolean enable;
    @FieldId(5)
    public String expoUTParams;
    @FieldId(6)
    public String normalInterval;
    @FieldId(7)
    public String picUri;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                actUri = (String) value;
                break;
            case 2:
                clickUTParams = (String) value;
                break;
            case 3:
                closeInterval = (String) value;
                break;
            case 4:
                enable = (Boolean) value;
                break;
            case 5:
                expoUTParams = (String) value;
                break;
            case 6:
                normalInterval = (String) value;
                break;
            case 7:
                picUri = (String) value;
                break;
            default:
                break;
        }
    }
}
