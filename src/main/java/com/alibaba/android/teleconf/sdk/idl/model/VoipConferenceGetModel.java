/*
 * A meeting service IDL model (Voip Conference Get Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VoipConferenceGetModel implements Decodable {
    @FieldId(1)
    public Long conferenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (Long) value;
                break;
            default:
                break;
        }
    }
}
