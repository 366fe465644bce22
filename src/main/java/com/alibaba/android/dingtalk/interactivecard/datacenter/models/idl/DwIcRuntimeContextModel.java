/*
 * A meeting service IDL model (Dw Ic Runtime Context Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models.idl;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class DwIcRuntimeContextModel implements Decodable {
    @FieldId(1)
    public Long cardInstanceId;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public Map<String, String> spaceContext;
    @FieldId(4)
    public String spaceId;
    @FieldId(5)
    public Integer spaceTypeCode;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cardInstanceId = (Long) value;
                break;
            case 2:
                orgId = (Long) value;
                break;
            case 3:
                spaceContext = (Map<String, String>) value;
                break;
            case 4:
                spaceId = (String) value;
                break;
            case 5:
                spaceTypeCode = (Integer) value;
                break;
            default:
                break;
        }
    }
}
