/*
 * Opens a file that came with a chat message in the documents preview: the file's url (as its
 * media id), name and size, with the conversation, message and sender it belongs to.
 */
package com.alibaba.taurus.android.ding.tools;

import android.app.Activity;

import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;
import com.alibaba.wukong.im.Message;

import taurus.CDocumentsInterfaceManager;

public class DingDocumentPreviewHelper {

    private final Activity activity;
    private final String url;
    private final String fileName;
    private final long fileSize;
    private final Message message;

    public DingDocumentPreviewHelper(Activity activity, String url, String fileName, long fileSize, Message message) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.message = message;
    }

    /** Opens the preview, unless the page has gone. */
    public void a() {
        if (activity.isFinishing()) {
            return;
        }
        SpaceFileDo fileDo = new SpaceFileDo();
        fileDo.mediaId = url;
        fileDo.fileName = fileName;
        fileDo.fileSize = String.valueOf(fileSize);
        if (message != null) {
            fileDo.messageId = String.valueOf(message.messageId());
            fileDo.senderUid = String.valueOf(message.senderId());
            if (message.conversation() != null) {
                fileDo.cid = message.conversation().conversationId();
            }
        }
        CDocumentsInterfaceManager.openPreview(PreviewModel.create(fileDo, "preview", "dingfile"));
    }
}
