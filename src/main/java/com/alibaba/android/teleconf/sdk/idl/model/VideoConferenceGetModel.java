/*
 * A meeting service IDL model (Video Conference Get Model): the request or data object the client
 * and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoConferenceGetModel implements Decodable {
    @FieldId(1)
    public String conferenceId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            default:
                break;
        }
    }
}
