/*
 * A meeting service IDL model (Mozi Share Conf To IMModel): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziShareConfToIMModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String conversationId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                conversationId = (String) value;
                break;
            default:
                break;
        }
    }
}
