/*
 * A notification pushed by the IM sync: its id, the business channel, and its order, a growing
 * number that serves as the channel's sync point. decode stores each value by @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class NotificationModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String msgId;
    @FieldId(2)
    public String bizChannel;
    @FieldId(3)
    public Long order;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.msgId = (String) value;
                return;
            case 2:
                this.bizChannel = (String) value;
                return;
            case 3:
                this.order = (Long) value;
                return;
            default:
                return;
        }
    }
}
