/*
 * A message of a generic sync channel: its id, the business channel it belongs to, and its message
 * time (milliseconds), which advances the channel's sync point. decode stores each value by
 * @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class BaseModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String msgId;
    @FieldId(2)
    public String bizChannel;
    @FieldId(3)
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
                this.msgTime = (Long) value;
                return;
            default:
                return;
        }
    }
}
