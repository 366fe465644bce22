/*
 * A meeting service IDL model (Punch Component Request): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class PunchComponentRequest implements Decodable {
    @FieldId(1)
    public Long appId;
    @FieldId(2)
    public String bizCode;
    @FieldId(3)
    public Map<String, String> bizContext;
    @FieldId(4)
    public String bizInstId;
    @FieldId(5)
    public String corpId;
    @FieldId(6)
    public String punchSource;
    @FieldId(7)
    public String requestId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                appId = (Long) value;
                break;
            case 2:
                bizCode = (String) value;
                break;
            case 3:
                bizContext = (Map<String, String>) value;
                break;
            case 4:
                bizInstId = (String) value;
                break;
            case 5:
                corpId = (String) value;
                break;
            case 6:
                punchSource = (String) value;
                break;
            case 7:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
