/*
 * A meeting service IDL model (Mozi Get Join Info Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziGetJoinInfoModel implements Decodable {
    @FieldId(1)
    public Integer apiVersion;
    @FieldId(2)
    public Map<String, String> bookAttributes;
    @FieldId(3)
    public String confProtocolVersion;
    @FieldId(4)
    public String conferenceId;
    @FieldId(5)
    public Boolean overuse;
    @FieldId(6)
    public String roomCode;
    @FieldId(7)
    public String source;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                apiVersion = (Integer) value;
                break;
            case 2:
                bookAttributes = (Map<String, String>) value;
                break;
            case 3:
                confProtocolVersion = (String) value;
                break;
            case 4:
                conferenceId = (String) value;
                break;
            case 5:
                overuse = (Boolean) value;
                break;
            case 6:
                roomCode = (String) value;
                break;
            case 7:
                source = (String) value;
                break;
            default:
                break;
        }
    }
}
