/*
 * A meeting service IDL model (Mozi Update Member Attributes Model): the request or data object
 * the client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import java.util.Map;

import taurus.Decodable;

public class MoziUpdateMemberAttributesModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String participantId;
    @FieldId(3)
    public Map<String, String> attributes;
    @FieldId(4)
    public String requestId;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                participantId = (String) value;
                break;
            case 3:
                attributes = (Map<String, String>) value;
                break;
            case 4:
                requestId = (String) value;
                break;
            default:
                break;
        }
    }
}
