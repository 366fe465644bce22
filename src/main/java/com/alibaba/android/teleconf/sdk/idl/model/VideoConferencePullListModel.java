/*
 * A meeting service IDL model (Video Conference Pull List Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoConferencePullListModel implements Decodable {
    @FieldId(1)
    public Integer pulltype;
    @FieldId(2)
    public Long userId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                pulltype = (Integer) value;
                break;
            case 2:
                userId = (Long) value;
                break;
            default:
                break;
        }
    }
}
