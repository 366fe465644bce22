/*
 * Reply content (type 1205) of a message built in this process: the text typed in reply and the
 * message it quotes, whose id and sender travel in its extension.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class LocalReplyContent implements MessageContent.ReplyMessageContent {

    public static final int TYPE_REPLY = 1205;

    private String replyText;
    private final Message sourceMessage;
    private final Map<String, String> extension = new HashMap<String, String>();

    public LocalReplyContent(String replyText, Message sourceMessage) {
        this.replyText = replyText;
        this.sourceMessage = sourceMessage;
        if (sourceMessage != null) {
            extension.put("sourceMsgId", String.valueOf(sourceMessage.messageId()));
            extension.put("sourceSenderId", String.valueOf(sourceMessage.senderId()));
        }
    }

    @Override
    public int type() {
        return TYPE_REPLY;
    }

    @Override
    public MessageContent cloneContent() {
        return new LocalReplyContent(replyText, sourceMessage);
    }

    @Override
    public String getReplyText() {
        return replyText;
    }

    @Override
    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    @Override
    public Map<String, String> extension() {
        return extension;
    }

    @Override
    public Message getSourceMessage() {
        return sourceMessage;
    }
}
