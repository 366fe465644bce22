/*
 * A meeting service IDL model (Promotion Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class PromotionModel implements Decodable {
    @FieldId(1)
    public String desc;
    @FieldId(2)
    public Boolean isOpen;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String url;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                desc = (String) value;
                break;
            case 2:
                isOpen = (Boolean) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                url = (String) value;
                break;
            default:
                break;
        }
    }
}
