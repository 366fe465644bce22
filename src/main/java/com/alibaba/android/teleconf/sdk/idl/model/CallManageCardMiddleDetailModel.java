/*
 * A meeting service IDL model (Call Manage Card Middle Detail Model): the request or data object
 * the client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallManageCardMiddleDetailModel implements Decodable {
    @FieldId(1)
    public String content;
    @FieldId(2)
    public CallManageJumpModel jumpModel;
    @FieldId(3)
    public String label;
    @FieldId(4)
    public CallManageCardMiddleDetailBottomModel remarks;
    @FieldId(5)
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
                label = (String) value;
                break;
            case 4:
                remarks = (CallManageCardMiddleDetailBottomModel) value;
                break;
            case 5:
                title = (String) value;
                break;
            default:
                break;
        }
    }
}
