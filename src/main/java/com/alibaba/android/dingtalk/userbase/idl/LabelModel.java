/*
 * A meeting service IDL model (Label Model): the request or data object the client and the meeting
 * server exchange.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class LabelModel implements Decodable {
    @FieldId(1)
    public Integer color;
    @FieldId(2)
    public String name;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                color = (Integer) value;
                break;
            case 2:
                name = (String) value;
                break;
            default:
                break;
        }
    }
}
