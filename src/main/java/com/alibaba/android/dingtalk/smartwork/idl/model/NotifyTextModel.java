/*
 * A meeting service IDL model (Notify Text Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class NotifyTextModel implements Decodable {
    @FieldId(1)
    public String darkModeTextColor;
    @FieldId(2)
    public String text;
    @FieldId(3)
    public String textColor;
    @FieldId(4)
    public String textStyle;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                darkModeTextColor = (String) value;
                break;
            case 2:
                text = (String) value;
                break;
            case 3:
                textColor = (String) value;
                break;
            case 4:
                textStyle = (String) value;
                break;
            default:
                break;
        }
    }
}
