/*
 * A meeting service IDL model (Biz Call Create Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class BizCallCreateModel implements Decodable {
    @FieldId(1)
    public String agentId;
    @FieldId(2)
    public String bizCallNum;
    @FieldId(3)
    public String calleeMobile;
    @FieldId(4)
    public Long calleeUid;
    @FieldId(5)
    public Long orgId;
    @FieldId(6)
    public Integer source;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                agentId = (String) value;
                break;
            case 2:
                bizCallNum = (String) value;
                break;
            case 3:
                calleeMobile = (String) value;
                break;
            case 4:
                calleeUid = (Long) value;
                break;
            case 5:
                orgId = (Long) value;
                break;
            case 6:
                source = (Integer) value;
                break;
            default:
                break;
        }
    }
}
