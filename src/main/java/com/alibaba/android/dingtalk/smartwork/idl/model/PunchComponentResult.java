/*
 * The server's answer to the Punch Component call of the meeting service (Punch Component Result),
 * as the IDL decoder fills it.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class PunchComponentResult implements Decodable {
    @FieldId(1)
    public Integer code;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public Boolean success;
    /** The punch record; its wire field id is not in the tree, so decode leaves it unset. */
    public PunchResultModel punchResultModel;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                message = (String) value;
                break;
            case 3:
                success = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
