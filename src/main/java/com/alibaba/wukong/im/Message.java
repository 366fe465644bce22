/*
 * One IM message as the IM SDK hands it out: ids, sender, conversation, content, status and
 * extensions, and what can be done with it (send, read, update extensions).
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface Message extends Serializable {

    enum MessageStatus {
        OFFLINE(0),
        SENDING(1),
        SENT(2);

        private final int typeValue;

        MessageStatus(int typeValue) {
            this.typeValue = typeValue;
        }

        public int typeValue() {
            return typeValue;
        }
    }

    enum CreatorType {
        SELF,
        SYSTEM
    }

    enum MessageType {
        COMMON,
        ENCRYPT
    }

    enum ReadStatus {
        UNREAD(0),
        READ(2);

        private final int typeValue;

        ReadStatus(int typeValue) {
            this.typeValue = typeValue;
        }

        public int typeValue() {
            return typeValue;
        }
    }

    enum ClickStatus {
        UNDELIVERED,
        DELIVERED,
        CLICKED
    }

    long messageId();

    String localId();

    Conversation conversation();

    long senderId();

    long createdAt();

    MessageContent messageContent();

    MessageStatus status();

    CreatorType creatorType();

    MessageType messageType();

    Map<String, String> extension();

    String extension(String key);

    Map<String, String> privateExtension();

    Map<String, String> localExtras();

    Map<Long, String> atOpenIds();

    Map<String, String> atCustomRoleIds();

    boolean isAtAll();

    int recallStatus();

    int shieldStatus();

    int unReadCount();

    int receiverCount();

    boolean iHaveRead();

    void read();

    void viewMessage();

    Object getMemoryCache(String key);

    void putMemoryCache(String key, Object value);

    void updateExtension(Map<String, String> extension);

    void updateLocalExtension(String key, String value);

    void updateLocalExtras(Map<String, String> extras);

    void unreadMembers(Callback<List<MessageReceiver>> callback);

    void sendTo(Conversation conversation, SendNameAppender appender, Callback<Message> callback);

    void sendToLocal(Conversation conversation, boolean updateLastMessage, Callback<Message> callback);
}
