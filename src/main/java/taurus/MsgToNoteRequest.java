/*
 * Holds a message id and content and turns them into a new MsgToNoteModel on each call, copying
 * both fields.
 */
package taurus;

import com.alibaba.android.note.idl.model.MsgToNoteModel;

public class MsgToNoteRequest {

    private long msgId;
    private String content;

    public MsgToNoteRequest(long msgId, String content) {
        this.msgId = msgId;
        this.content = content;
    }

    public MsgToNoteModel toMsgToNoteModel() {
        MsgToNoteModel model = new MsgToNoteModel();
        model.msgId = this.msgId;
        model.content = this.content;
        return model;
    }
}
