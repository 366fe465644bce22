/*
 * Builds messages in this process. A location is sent as custom content (type 104) whose
 * extension holds the latitude, longitude and place name, with the map picture as its URL.
 */
package com.alibaba.wukong.im.impl;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessageBuilderImpl implements MessageBuilder {

    public static final int TYPE_GEO = 104;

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
    public Message buildTextMessage(String text, long createdAt) {
        MessageImpl message = new MessageImpl(new LocalTextContent(text));
        message.createdAt = createdAt;
        return message;
    }

    @Override
    public Message buildTextMessage(String text, String templateKey, List<String> templateArgs) {
        MessageImpl message = new MessageImpl(new LocalTextContent(text));
        // the template and its arguments travel in the message extension for the receivers to render
        message.extension.put("template", templateKey);
        message.extension.put("template_args", new JSONArray(templateArgs == null
                ? new ArrayList<String>() : templateArgs).toString());
        return message;
    }

    @Override
    public Message buildGeoMessage(String picUrl, double latitude, double longitude, String locationName) {
        Map<String, String> extension = new HashMap<String, String>();
        extension.put("latitude", String.valueOf(latitude));
        extension.put("longitude", String.valueOf(longitude));
        extension.put("locationName", locationName);
        MessageImpl message = new MessageImpl(new LocalCustomContent(TYPE_GEO, TYPE_GEO, picUrl, 0, extension));
        // the chat's location processor names the place from the message's local extras
        if (locationName != null) {
            message.localExtras.put("locationName", locationName);
        }
        return message;
    }

    @Override
    public Message buildImageMessage(String url, String fileName, long size, int picType, int orientation,
                                     Map<String, String> extension, String localPath) {
        return new MessageImpl(new LocalImageContent(url, fileName, size, picType, orientation, extension, localPath));
    }

    @Override
    public Message buildLinkedMessage(String url, String title, String text, String picUrl, Map<String, String> extension) {
        return new MessageImpl(new LocalLinkedContent(url, title, text, picUrl, extension));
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
