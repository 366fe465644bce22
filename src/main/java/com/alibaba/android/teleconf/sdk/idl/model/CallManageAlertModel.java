/*
 * A meeting service IDL model (Call Manage Alert Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallManageAlertModel implements Decodable {
    @FieldId(1)
    public String actionTitle;
    @FieldId(2)
    public String alertContent;
    @FieldId(3)
    public String alertTitle;
    @FieldId(4)
    public String cancelTitle;
    @FieldId(5)
    public CallManageJumpModel jumpModel;
    @FieldId(6)
    public String tag;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                actionTitle = (String) value;
                break;
            case 2:
                alertContent = (String) value;
                break;
            case 3:
                alertTitle = (String) value;
                break;
            case 4:
                cancelTitle = (String) value;
                break;
            case 5:
                jumpModel = (CallManageJumpModel) value;
                break;
            case 6:
                tag = (String) value;
                break;
            default:
                break;
        }
    }
}
