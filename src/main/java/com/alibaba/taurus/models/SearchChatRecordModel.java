/*
 * One chat message found by the global search (ChatMsgSearchNewUtil), as its result rows show it:
 * the message found, its sender (id, name, avatar), and its conversation with the title shown.
 */
package com.alibaba.taurus.models;

import com.alibaba.wukong.im.Conversation;

import taurus.MessageSearchResult;

public class SearchChatRecordModel {
    public String senderId;
    public String senderName;
    public String avatar;
    public String title;
    public MessageSearchResult message;
    public Conversation conversation;

    /** The id of the message's conversation. */
    public String getConversationId() {
        return conversation != null ? conversation.conversationId() : message.getMessage().conversation().conversationId();
    }
}
