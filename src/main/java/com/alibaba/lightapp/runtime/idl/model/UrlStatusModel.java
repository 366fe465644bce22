/*
 * The server's verdict on a url: whether it may be opened, and when it may not, the title and
 * text to show and the phone number to call.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class UrlStatusModel implements Decodable {
    @FieldId(1)
    public Boolean status;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String content;
    @FieldId(4)
    public String tel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                status = (Boolean) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                content = (String) value;
                break;
            case 4:
                tel = (String) value;
                break;
            default:
                break;
        }
    }
}
