/*
 * A read receipt pushed by the IM sync: who read (readerUid, possibly suffixed with "@" and a
 * domain) which message (messageId) of which conversation (cid). decode stores each value by
 * @FieldId.
 */
package com.alibaba.taurus.im.base.idl;

import com.selrovel.idl.FieldId;

import java.io.Serializable;

import taurus.Decodable;

public final class MsgReadModel implements Serializable, Decodable {
    private static final long serialVersionUID = 1L;

    @FieldId(1)
    public String cid;
    @FieldId(2)
    public String messageId;
    @FieldId(3)
    public String readerUid;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                this.messageId = (String) value;
                return;
            case 3:
                this.readerUid = (String) value;
                return;
            default:
                return;
        }
    }
}
