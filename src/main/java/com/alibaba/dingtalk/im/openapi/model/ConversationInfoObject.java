/*
 * What the open API dingtalk.im.getConversationByCid answers: the conversation's id, its title and
 * its type (1 single chat, 2 group).
 */
package com.alibaba.dingtalk.im.openapi.model;

import java.io.Serializable;

public class ConversationInfoObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String conversationId;
    private String title;
    private int type;

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
