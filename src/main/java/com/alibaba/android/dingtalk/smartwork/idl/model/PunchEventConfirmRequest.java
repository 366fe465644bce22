/*
 * A meeting service IDL model (Punch Event Confirm Request): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class PunchEventConfirmRequest implements Decodable {
    @FieldId(1)
    public Integer bizCode;
    @FieldId(2)
    public String bizContext;
    @FieldId(3)
    public String corpId;
    @FieldId(4)
    public String outerId;
    @FieldId(5)
    public String photoUrl;
    @FieldId(6)
    public String ppContext;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bizCode = (Integer) value;
                break;
            case 2:
                bizContext = (String) value;
                break;
            case 3:
                corpId = (String) value;
                break;
            case 4:
                outerId = (String) value;
                break;
            case 5:
                photoUrl = (String) value;
                break;
            case 6:
                ppContext = (String) value;
                break;
            default:
                break;
        }
    }
}
