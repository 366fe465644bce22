/*
 * An open-platform push from the IM sync: the topic it is published under and its data as text.
 * decode stores each value by @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class OpenSyncModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String topic;
    @FieldId(2)
    public String data;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.topic = (String) value;
                return;
            case 2:
                this.data = (String) value;
                return;
            default:
                return;
        }
    }
}
