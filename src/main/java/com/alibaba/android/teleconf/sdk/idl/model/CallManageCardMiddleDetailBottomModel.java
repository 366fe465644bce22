/*
 * A meeting service IDL model (Call Manage Card Middle Detail Bottom Model): the request or data
 * object the client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class CallManageCardMiddleDetailBottomModel implements Decodable {
    @FieldId(1)
    public String content;
    @FieldId(2)
    public String contentColor;
    @FieldId(3)
    public CallManageSuffixModel suffixContent;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                content = (String) value;
                break;
            case 2:
                contentColor = (String) value;
                break;
            case 3:
                suffixContent = (CallManageSuffixModel) value;
                break;
            default:
                break;
        }
    }
}
