/*
 * A meeting service IDL model (Mozi Signaling Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziSignalingModel implements Decodable {
    @FieldId(1)
    public String bizType;
    @FieldId(2)
    public String callId;
    @FieldId(3)
    public String callType;
    @FieldId(4)
    public Long cseq;
    @FieldId(5)
    public MoziSignalingPeerInfoModel from;
    @FieldId(6)
    public String method;
    @FieldId(7)
    public Map<String, String> optionalFields;
    @FieldId(8)
    public Integer reasonCode;
    @FieldId(9)
    public String route;
    @FieldId(10)
    public Integer statusCode;
    @FieldId(11)
    public String statusMsg;
    @FieldId(12)
    public MoziSignalingPeerInfoModel to;
    @FieldId(13)
    public String type;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                bizType = (String) value;
                break;
            case 2:
                callId = (String) value;
                break;
            case 3:
                callType = (String) value;
                break;
            case 4:
                cseq = (Long) value;
                break;
            case 5:
                from = (MoziSignalingPeerInfoModel) value;
                break;
            case 6:
                method = (String) value;
                break;
            case 7:
                optionalFields = (Map<String, String>) value;
                break;
            case 8:
                reasonCode = (Integer) value;
                break;
            case 9:
                route = (String) value;
                break;
            case 10:
                statusCode = (Integer) value;
                break;
            case 11:
                statusMsg = (String) value;
                break;
            case 12:
                to = (MoziSignalingPeerInfoModel) value;
                break;
            case 13:
                type = (String) value;
                break;
            default:
                break;
        }
    }
}
