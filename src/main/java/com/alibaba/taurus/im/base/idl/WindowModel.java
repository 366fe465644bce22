/*
 * A pop-up notification window pushed by the IM sync: its id, the business channel that sent it
 * ("ding", todo, schedule, custom...), the channel's payload as JSON, and the message time
 * (milliseconds) used to order the windows and to resume the sync. decode stores each value by
 * @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class WindowModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String windowId;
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
                this.windowId = (String) value;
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
