/*
 * A meeting service IDL model (Call Manage Btn Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallManageBtnModel implements Decodable {
    @FieldId(1)
    public CallManageAlertModel alertModel;
    @FieldId(2)
    public String btnTitle;
    @FieldId(3)
    public CallManageJumpModel jumpModel;
    @FieldId(4)
    public CallManageReddotModel reddotModel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                alertModel = (CallManageAlertModel) value;
                break;
            case 2:
                btnTitle = (String) value;
                break;
            case 3:
                jumpModel = (CallManageJumpModel) value;
                break;
            case 4:
                reddotModel = (CallManageReddotModel) value;
                break;
            default:
                break;
        }
    }
}
