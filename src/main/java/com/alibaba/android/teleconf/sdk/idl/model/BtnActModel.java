/*
 * A meeting service IDL model (Btn Act Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class BtnActModel implements Decodable {
    @FieldId(1)
    public String actUrl;
    @FieldId(2)
    public String superscript;
    @FieldId(3)
    public Integer type;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                actUrl = (String) value;
                break;
            case 2:
                superscript = (String) value;
                break;
            case 3:
                type = (Integer) value;
                break;
            default:
                break;
        }
    }
}
