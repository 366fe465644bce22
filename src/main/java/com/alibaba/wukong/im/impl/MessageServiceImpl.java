/*
 * The in-process message service: keeps the message listeners and tells them about added and
 * changed messages; lists the messages a conversation holds in memory.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageChangeListener;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageServiceImpl implements MessageService {

    private static final MessageServiceImpl INSTANCE = new MessageServiceImpl();

    private final List<MessageListener> mListeners = new CopyOnWriteArrayList<MessageListener>();
    private final List<MessageChangeListener> mChangeListeners = new CopyOnWriteArrayList<MessageChangeListener>();

    public static MessageServiceImpl getInstance() {
        return INSTANCE;
    }

    @Override
    public void removeMessages(Callback<Void> callback, String conversationId, Long... messageIds) {
        Conversation conversation = ConversationServiceImpl.getInstance().getConversationFromMemory(conversationId);
        if (!(conversation instanceof ConversationImpl)) {
            ImErrors.noServer(callback);
            return;
        }
        Set<Long> ids = new HashSet<Long>();
        if (messageIds != null) {
            ids.addAll(Arrays.asList(messageIds));
        }
        ((ConversationImpl) conversation).removeMessages(ids);
        CallbackUtils.onSuccess(callback, null);
    }

    @Override
    public void listSpecialFocusUserMessages(String conversationId, long since, int count, List<String> senderIds,
            Callback<List<Message>> callback) {
        Conversation conversation = ConversationServiceImpl.getInstance().getConversationFromMemory(conversationId);
        if (!(conversation instanceof ConversationImpl)) {
            ImErrors.noServer(callback);
            return;
        }
        List<Message> found = new ArrayList<Message>();
        List<Message> messages;
        synchronized (conversation) {
            messages = new ArrayList<Message>(((ConversationImpl) conversation).messages);
        }
        for (int i = messages.size() - 1; i >= 0 && found.size() < count; i--) {
            Message message = messages.get(i);
            if (message.createdAt() >= since && senderIds != null
                    && senderIds.contains(String.valueOf(message.senderId()))) {
                found.add(message);
            }
        }
        CallbackUtils.onSuccess(callback, found);
    }

    @Override
    public void addMessageListener(MessageListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeMessageListener(MessageListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void addMessageChangeListener(MessageChangeListener listener) {
        if (listener != null && !mChangeListeners.contains(listener)) {
            mChangeListeners.add(listener);
        }
    }

    @Override
    public void removeMessageChangeListener(MessageChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    void notifyAdded(List<Message> messages, MessageListener.DataType dataType) {
        for (MessageListener listener : mListeners) {
            listener.onAdded(messages, dataType);
        }
    }

    void notifyChanged(List<Message> messages) {
        for (MessageListener listener : mListeners) {
            listener.onChanged(messages);
        }
    }
}
