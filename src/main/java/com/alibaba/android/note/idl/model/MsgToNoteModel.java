/*
 * The request to make a note from a chat message: the message id and the text to keep. Each
 * field is set by decode from its number.
 */
package com.alibaba.android.note.idl.model;

import com.selrovel.idl.FieldId;

import taurus.Decodable;

public final class MsgToNoteModel implements Decodable {

    @FieldId(1)
    public Long msgId;

    @FieldId(2)
    public String content;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                msgId = (Long) value;
                break;
            case 2:
                content = (String) value;
                break;
            default:
                break;
        }
    }
}
