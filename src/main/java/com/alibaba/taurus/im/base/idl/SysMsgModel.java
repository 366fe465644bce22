/*
 * A system message pushed by the IM sync (VIP status, ownness, notification windows...): the
 * business channel that sent it, its payload as JSON, and its message time (milliseconds), by
 * which the messages are ordered. decode stores each value by @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class SysMsgModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String msgId;
    @FieldId(2)
    public String bizChannel;
    @FieldId(3)
    public String payload;
    @FieldId(4)
    public Long msgTime;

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
                this.payload = (String) value;
                return;
            case 4:
                this.msgTime = (Long) value;
                return;
            default:
                return;
        }
    }
}
