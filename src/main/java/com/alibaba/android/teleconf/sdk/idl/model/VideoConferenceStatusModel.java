/*
 * A meeting service IDL model (Video Conference Status Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoConferenceStatusModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Long uid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                status = (Integer) value;
                break;
            case 3:
                uid = (Long) value;
                break;
            default:
                break;
        }
    }
}
