/*
 * One conversation picked as a filter of the chat-message search (the conversation filter of the
 * global search page): the conversation, and for a single chat the other user.
 */
package com.alibaba.taurus.contactselect.models;

import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.im.Conversation;

import java.io.Serializable;

public class ConversationSelectModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public Conversation conversation;
    public User user;

    public ConversationSelectModel(Conversation conversation, User user) {
        this.conversation = conversation;
        this.user = user;
    }
}
