/*
 * Builds messages to send: text, picture, location, link and custom (card) content, and fills in the local id
 * and creator of a message made by the app itself.
 */
package com.alibaba.wukong.im;

import java.util.List;
import java.util.Map;

public interface MessageBuilder {

    Message buildTextMessage(String text);

    Message buildTextMessage(String text, Map<Long, String> atOpenIds);

    /** A text message stamped with the given creation time, e.g. a local tip placed before a message. */
    Message buildTextMessage(String text, long createdAt);

    /**
     * A system text drawn from a named template (e.g. "im_update_group_title") filled with the
     * given arguments; text, when not null, is the plain fallback.
     */
    Message buildTextMessage(String text, String templateKey, List<String> templateArgs);

    Message buildGeoMessage(String picUrl, double latitude, double longitude, String locationName);

    Message buildImageMessage(String url, String fileName, long size, int picType, int orientation,
                              Map<String, String> extension, String localPath);

    Message buildLinkedMessage(String url, String title, String text, String picUrl, Map<String, String> extension);

    Message buildMessage(MessageContent content);

    MessageContent.CustomMessageContent buildCustomMessageContent(int customType, int contentType, String url,
                                                                 long size, Map<String, String> extension);

    void appendAttributes(Message message, Message.CreatorType creatorType);

    void appendAttributes(Message message, long senderId, Map<String, String> extension);

    void appendLocalId(Message message);
}
