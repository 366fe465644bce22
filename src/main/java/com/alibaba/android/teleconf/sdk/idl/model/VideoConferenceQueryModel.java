/*
 * A meeting service IDL model (Video Conference Query Model): the request or data object the
 * client and the meeting server exchange. It carries no fields the client reads or writes.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoConferenceQueryModel implements Decodable {

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            default:
                break;
        }
    }
}
