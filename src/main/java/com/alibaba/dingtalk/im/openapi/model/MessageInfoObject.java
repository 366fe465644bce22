/*
 * What the open API dingtalk.im.getMessageByMid answers, common part: the message's id, its
 * conversation, its content type (1 text, 2 image, 3 audio, 4 video, 5 file) and the sender's uid.
 * The subclasses carry the content of each type.
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;

public class MessageInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String messageId;
    public String conversationId;
    public int contentType;
    public String senderUid;
}
