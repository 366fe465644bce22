/*
 * A meeting service IDL model (Mozi Mix Stream Update Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class MoziMixStreamUpdateModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public String originalValue;
    @FieldId(3)
    public String streamId;
    @FieldId(4)
    public String updatedValue;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                originalValue = (String) value;
                break;
            case 3:
                streamId = (String) value;
                break;
            case 4:
                updatedValue = (String) value;
                break;
            default:
                break;
        }
    }
}
