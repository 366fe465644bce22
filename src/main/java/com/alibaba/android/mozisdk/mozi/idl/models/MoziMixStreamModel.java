/*
 * A meeting service IDL model (Mozi Mix Stream Model): the request or data object the client and
 * the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMixStreamModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String requestId;
    @FieldId(3)
    public String streamId;
    @FieldId(4)
    public String value;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                requestId = (String) value;
                break;
            case 3:
                streamId = (String) value;
                break;
            case 4:
                this.value = (String) value;
                break;
            default:
                break;
        }
    }
}
