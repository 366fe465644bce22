/*
 * Payload of a "ding" notification window: who sent the ding, what kind of body it has, the body
 * content (or its key, read through DingService) and the chat or group it came from.
 */
package com.alibaba.notification;

public class DingNotificationVO {
    public String senderName;
    /** text, voice, file, spaceFile, picture, video, URL or attachment. */
    public String bodyType;
    public String textType;
    public String content;
    public Source source;

    public static class Source {
        public String sourceId;
        public String sourceName;
        /** JSON; its "msgId" names the message the ding is about. */
        public String ext;
    }
}
