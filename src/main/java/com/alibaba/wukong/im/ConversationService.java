/*
 * The IM SDK's conversation service: finds conversations (from memory, or loaded when needed),
 * lists them, creates new ones and tells listeners about changes.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

public interface ConversationService {

    Conversation getConversationFromMemory(String conversationId);

    void getConversation(Callback<Conversation> callback, String conversationId);

    void getConversation(Callback<Conversation> callback, String conversationId, boolean fromServer,
                         Conversation.ConversationSourceType sourceType);

    void listMembers(Callback<List<Member>> callback, String conversationId, int offset, int count);

    void listConversations(Callback<List<Conversation>> callback);

    /** The conversations from position offset on, at most count of them, newest first. */
    void listConversations(Callback<List<Conversation>> callback, int offset, int count);

    /** The newest conversations this device holds, at most count of them. */
    void getLocalConversations(int count, Callback<List<Conversation>> callback);

    /** The conversations this device holds among conversationIds, in the order of the ids; unknown ids are skipped. */
    void getLocalConversations(Callback<List<Conversation>> callback, List<String> conversationIds);

    /** The newest single chats this device holds, at most count of them. */
    void getLocalSingleConversations(int count, Callback<List<Conversation>> callback);

    /** The conversations this device holds whose tag is one of tags, newest first. */
    void getLocalConversationsByTags(List<Long> tags, Callback<List<Conversation>> callback);

    /** The conversations gathered under one entrance (a folded parent conversation). */
    void listSecondaryConversationsByEntranceId(long entranceId, Callback<List<Conversation>> callback);

    void createConversation(Callback<Conversation> callback, String title, String icon, Message notice,
                            int type, Long... openIds);

    /** Adds the users to the group; the callback gets the open ids that were added. */
    void addMembers(Callback<List<Long>> callback, String conversationId, Message notice, Long... openIds);

    /** Removes the users from the group, notice being the system message of the removal. */
    void removeMembers(Callback<List<Long>> callback, String conversationId, Message notice, Long... openIds);

    void addConversationChangeListener(ConversationChangeListener listener);

    void removeConversationChangeListener(ConversationChangeListener listener);

    void addConversationListener(ConversationListener listener);

    void removeConversationListener(ConversationListener listener);
}
