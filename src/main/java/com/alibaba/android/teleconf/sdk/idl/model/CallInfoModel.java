/*
 * A meeting service IDL model (Call Info Model): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallInfoModel implements Decodable {
    @FieldId(1)
    public String extendField;
    @FieldId(2)
    public String showNumber;
    @FieldId(3)
    public UserInfoCard userInfoCard;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                extendField = (String) value;
                break;
            case 2:
                showNumber = (String) value;
                break;
            case 3:
                userInfoCard = (UserInfoCard) value;
                break;
            default:
                break;
        }
    }
}
