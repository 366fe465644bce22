/*
 * Builds messages in this process. A location is sent as custom content (type 4) whose
 * extension holds the latitude, longitude and place name, with the map picture as its URL.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MessageBuilderImpl implements MessageBuilder {

    public static final int TYPE_GEO = 4;

    @Override
    public Message buildTextMessage(String text) {
        return new MessageImpl(new LocalTextContent(text));
    }

    @Override
    public Message buildTextMessage(String text, Map<Long, String> atOpenIds) {
        MessageImpl message = new MessageImpl(new LocalTextContent(text));
        if (atOpenIds != null) {
            message.atOpenIds.putAll(atOpenIds);
        }
        return message;
    }

    @Override
    public Message buildGeoMessage(String picUrl, double latitude, double longitude, String locationName) {
        Map<String, String> extension = new HashMap<String, String>();
        extension.put("latitude", String.valueOf(latitude));
        extension.put("longitude", String.valueOf(longitude));
        extension.put("locationName", locationName);
        return new MessageImpl(new LocalCustomContent(TYPE_GEO, TYPE_GEO, picUrl, 0, extension));
    }

    @Override
    public Message buildMessage(MessageContent content) {
        return new MessageImpl(content);
    }

    @Override
    public MessageContent.CustomMessageContent buildCustomMessageContent(int customType, int contentType, String url,
                                                                        long size, Map<String, String> extension) {
        return new LocalCustomContent(customType, contentType, url, size, extension);
    }

    @Override
    public void appendAttributes(Message message, Message.CreatorType creatorType) {
        if (message instanceof MessageImpl && creatorType != null) {
            ((MessageImpl) message).creatorType = creatorType;
        }
    }

    @Override
    public void appendAttributes(Message message, long senderId, Map<String, String> extension) {
        if (message instanceof MessageImpl) {
            MessageImpl impl = (MessageImpl) message;
            impl.senderId = senderId;
            if (extension != null) {
                synchronized (impl) {
                    impl.extension.putAll(extension);
                }
            }
        }
    }

    @Override
    public void appendLocalId(Message message) {
        if (message instanceof MessageImpl) {
            ((MessageImpl) message).localId = UUID.randomUUID().toString();
        }
    }
}
