/*
 * A configuration push from the IM sync: the business channel it is meant for and the
 * configuration itself as JSON. decode stores each value by @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class ConfigModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String bizChannel;
    @FieldId(2)
    public String payload;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.bizChannel = (String) value;
                return;
            case 2:
                this.payload = (String) value;
                return;
            default:
                return;
        }
    }
}
