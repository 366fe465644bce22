/*
 * A push about the special-focus (VIP) contacts of the user: the event that happened (such as
 * "updateNotificationSetting") and when (milliseconds). decode stores each value by @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class ConvVipMsgModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String event;
    @FieldId(2)
    public Long timestamp;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.event = (String) value;
                return;
            case 2:
                this.timestamp = (Long) value;
                return;
            default:
                return;
        }
    }
}
