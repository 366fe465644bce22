/*
 * A meeting service IDL model (Video Conference Member Info Model): the request or data object the
 * client and the meeting server exchange.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public class VideoConferenceMemberInfoModel implements Decodable {
    @FieldId(1)
    public Integer status;
    @FieldId(2)
    public Long uid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                status = (Integer) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            default:
                break;
        }
    }
}
