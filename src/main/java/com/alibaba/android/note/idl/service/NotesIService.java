/*
 * Declares asynchronous note operations, each reporting its outcome through a ResultCallback13:
 * making a note from a message model, attaching to an existing note by id, and saving a text
 * string, which returns no payload, as its Void type shows.
 */
package com.alibaba.android.note.idl.service;

import com.alibaba.android.note.idl.model.MsgToNoteModel;
import com.alibaba.android.note.idl.model.NoteDetailModel;
import com.selrovel.idl.AppName;

import taurus.IdlService;
import taurus.ResultCallback13;

@AppName("DD")
public interface NotesIService extends IdlService {
    /**
     * 消息转日志
     */
    void createNoteWithMsg(MsgToNoteModel msgModel, ResultCallback13<NoteDetailModel> ICallback);

    /***
     * 消息转日志
     * @param bindNoteId 已有的日志 noteId
     * @param callback13 转存的回调
     */
    void msgToNote(Long bindNoteId, ResultCallback13<NoteDetailModel> callback13);

    /***
     * 存到我的日志
     * @param noteInfo 日志的内容
     * @param callback13  回调函数
     */
    void saveToMyNote(String noteInfo, ResultCallback13<Void> callback13);
}
