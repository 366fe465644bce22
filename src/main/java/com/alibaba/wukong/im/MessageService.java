/*
 * The IM SDK's message service: tells listeners about added, removed and changed messages, and
 * lists a conversation's recent messages from given senders.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

public interface MessageService {

    void removeMessages(Callback<Void> callback, String conversationId, Long... messageIds);

    /** Up to count of the conversation's messages since the given time from the given senders, newest first. */
    void listSpecialFocusUserMessages(String conversationId, long since, int count, List<String> senderIds,
            Callback<List<Message>> callback);

    void addMessageListener(MessageListener listener);

    void removeMessageListener(MessageListener listener);

    void addMessageChangeListener(MessageChangeListener listener);

    void removeMessageChangeListener(MessageChangeListener listener);
}
