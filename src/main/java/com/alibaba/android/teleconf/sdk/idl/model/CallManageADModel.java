/*
 * A meeting service IDL model (Call Manage ADModel): the request or data object the client and the
 * meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallManageADModel implements Decodable {
    @FieldId(1)
    public String bgColor;
    @FieldId(2)
    public String content;
    @FieldId(3)
    public String contentColor;
    @FieldId(4)
    public String icon;
    @FieldId(5)
    public CallManageJumpModel jumpModel;
    @FieldId(6)
    public CallManageReddotModel reddotModel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bgColor = (String) value;
                break;
            case 2:
                content = (String) value;
                break;
            case 3:
                contentColor = (String) value;
                break;
            case 4:
                icon = (String) value;
                break;
            case 5:
                jumpModel = (CallManageJumpModel) value;
                break;
            case 6:
                reddotModel = (CallManageReddotModel) value;
                break;
            default:
                break;
        }
    }
}
