/*
 * A meeting service IDL model (Call Manage Card Bottom Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallManageCardBottomModel implements Decodable {
    @FieldId(1)
    public String content;
    @FieldId(2)
    public CallManageJumpModel jumpModel;
    @FieldId(3)
    public CallManageReddotModel reddotModel;
    @FieldId(4)
    public String title;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                content = (String) value;
                break;
            case 2:
                jumpModel = (CallManageJumpModel) value;
                break;
            case 3:
                reddotModel = (CallManageReddotModel) value;
                break;
            case 4:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}
