/*
 * A meeting service IDL model (Video Conference Control Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import taurus.Decodable;

public class VideoConferenceControlModel implements Decodable {
    @FieldId(1)
    public String conferenceId;
    @FieldId(2)
    public Integer control;
    @FieldId(3)
    public List<Long> uids;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conferenceId = (String) value;
                break;
            case 2:
                control = (Integer) value;
                break;
            case 3:
                uids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
