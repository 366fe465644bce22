/*
 * A message held by the in-process IM SDK: the data the app reads from it, its extensions and
 * in-memory cache. Sending to the server is reported as failed; sending locally stores it in the
 * conversation and tells the message listeners.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.MessageReceiver;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MessageImpl implements Message {

    long messageId;
    String localId = UUID.randomUUID().toString();
    Conversation conversation;
    long senderId;
    long createdAt = System.currentTimeMillis();
    MessageContent content;
    MessageStatus status = MessageStatus.OFFLINE;
    CreatorType creatorType = CreatorType.SELF;
    MessageType messageType = MessageType.COMMON;
    final Map<String, String> extension = new HashMap<String, String>();
    final Map<String, String> privateExtension = new HashMap<String, String>();
    final Map<String, String> localExtras = new HashMap<String, String>();
    final Map<Long, String> atOpenIds = new HashMap<Long, String>();
    final Map<String, String> atCustomRoleIds = new HashMap<String, String>();
    boolean atAll;
    int recallStatus;
    int shieldStatus;
    boolean read = true;
    /** Only for this process: not carried when the message is passed on serialized. */
    private transient Map<String, Object> memoryCache = new ConcurrentHashMap<String, Object>();

    public MessageImpl(MessageContent content) {
        this.content = content;
    }

    @Override
    public long messageId() {
        return messageId;
    }

    @Override
    public String localId() {
        return localId;
    }

    @Override
    public Conversation conversation() {
        return conversation;
    }

    @Override
    public long senderId() {
        return senderId;
    }

    @Override
    public long createdAt() {
        return createdAt;
    }

    @Override
    public MessageContent messageContent() {
        return content;
    }

    @Override
    public MessageStatus status() {
        return status;
    }

    @Override
    public CreatorType creatorType() {
        return creatorType;
    }

    @Override
    public MessageType messageType() {
        return messageType;
    }

    @Override
    public synchronized Map<String, String> extension() {
        return new HashMap<String, String>(extension);
    }

    @Override
    public synchronized String extension(String key) {
        return extension.get(key);
    }

    @Override
    public synchronized Map<String, String> privateExtension() {
        return new HashMap<String, String>(privateExtension);
    }

    @Override
    public synchronized Map<String, String> localExtras() {
        return new HashMap<String, String>(localExtras);
    }

    @Override
    public synchronized Map<Long, String> atOpenIds() {
        return new HashMap<Long, String>(atOpenIds);
    }

    @Override
    public synchronized Map<String, String> atCustomRoleIds() {
        return new HashMap<String, String>(atCustomRoleIds);
    }

    @Override
    public boolean isAtAll() {
        return atAll;
    }

    @Override
    public int recallStatus() {
        return recallStatus;
    }

    @Override
    public int shieldStatus() {
        return shieldStatus;
    }

    @Override
    public int unReadCount() {
        return 0;
    }

    @Override
    public int receiverCount() {
        return 0;
    }

    @Override
    public boolean iHaveRead() {
        return read;
    }

    @Override
    public void read() {
        read = true;
    }

    @Override
    public void viewMessage() {
        read = true;
    }

    @Override
    public Object getMemoryCache(String key) {
        return key == null ? null : memoryCache().get(key);
    }

    @Override
    public void putMemoryCache(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            memoryCache().remove(key);
        } else {
            memoryCache().put(key, value);
        }
    }

    private synchronized Map<String, Object> memoryCache() {
        if (memoryCache == null) {
            memoryCache = new ConcurrentHashMap<String, Object>();
        }
        return memoryCache;
    }

    @Override
    public void updateExtension(Map<String, String> values) {
        if (values != null) {
            synchronized (this) {
                extension.putAll(values);
            }
            MessageServiceImpl.getInstance().notifyChanged(Collections.<Message>singletonList(this));
        }
    }

    @Override
    public void updateLocalExtension(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (this) {
            if (value == null) {
                localExtras.remove(key);
            } else {
                localExtras.put(key, value);
            }
        }
    }

    @Override
    public void updateLocalExtras(Map<String, String> extras) {
        if (extras != null) {
            synchronized (this) {
                localExtras.putAll(extras);
            }
        }
    }

    @Override
    public void unreadMembers(Callback<List<MessageReceiver>> callback) {
        // who has not read a message is known only to the server
        ImErrors.noServer(callback);
    }

    @Override
    public void sendTo(Conversation target, SendNameAppender appender, Callback<Message> callback) {
        conversation = target;
        status = MessageStatus.OFFLINE;
        ImErrors.noServer(callback);
    }

    @Override
    public void sendToLocal(Conversation target, boolean updateLastMessage, Callback<Message> callback) {
        conversation = target;
        status = MessageStatus.SENT;
        if (target instanceof ConversationImpl) {
            ((ConversationImpl) target).addMessage(this, updateLastMessage);
        }
        List<Message> added = new ArrayList<Message>(1);
        added.add(this);
        MessageServiceImpl.getInstance().notifyAdded(added, MessageListener.DataType.SEND);
        CallbackUtils.onSuccess(callback, (Message) this);
    }
}
