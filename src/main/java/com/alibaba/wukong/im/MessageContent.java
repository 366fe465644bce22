/*
 * The content of an IM message. type() tells which kind it is, and each kind is one of the nested
 * interfaces: text, image, audio, video, file-like media, links, custom (card) content, replies,
 * rich text, robot markdown, interactive cards and merged (multi) messages.
 */
package com.alibaba.wukong.im;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface MessageContent extends Serializable {

    int type();

    MessageContent cloneContent();

    interface TextContent extends MessageContent {
        String text();

        void setText(String text);

        void setEncryptedText(String encryptedText);
    }

    /**
     * Content kept in a media file: its URL, size, name, type, the access codes for it, and
     * extension values.
     */
    interface MediaContent extends MessageContent {
        String url();

        void setUrl(String url);

        long size();

        String fileName();

        String fileType();

        String getAuthCode();

        void setAuthCode(String authCode);

        String getAuthUrl();

        void setAuthUrl(String authUrl);

        Map<String, String> getExtension();

        void setExtension(Map<String, String> extension);
    }

    interface ImageContent extends MediaContent {
        int getWidth();

        int getHeight();

        String filename();
    }

    interface AudioContent extends MediaContent {
        long duration();
    }

    interface EncryptAudioContent extends AudioContent {
    }

    interface VideoContent extends MediaContent {
        long duration();

        int getWidth();

        int getHeight();

        String picUrl();

        void setPicUrl(String picUrl);

        int getPicWidth();

        int getPicHeight();

        void setPicMimeType(String mimeType);

        long bitrate();

        String getPicAuthCode();

        void setPicAuthCode(String authCode);

        String getPicAuthUrl();

        void setPicAuthUrl(String picAuthUrl);
    }

    interface CommonVideoContent extends VideoContent {
    }

    interface LinkedContent extends MessageContent {
        String url();

        String title();

        String text();

        String picUrl();

        Map<String, String> extension();

        void setExtension(Map<String, String> extension);
    }

    interface CustomMessageContent extends MessageContent {
        int customType();

        String title();

        String text();

        String url();

        String getAuthCode();

        Map<String, String> extension();

        void setExtension(Map<String, String> extension);
    }

    interface ReplyMessageContent extends MessageContent {
        String getReplyText();

        void setReplyText(String replyText);

        Map<String, String> extension();

        /** The message this reply quotes; null when it is not known here. */
        Message getSourceMessage();
    }

    interface RichTextMessageContent extends MessageContent {
        String getDesc();

        /**
         * An image placed in rich text.
         */
        class ImageModel {
            public String url;
            public int width;
            public int height;
        }
    }

    interface RobotMarkdownContent extends MessageContent {
        String title();

        String text();
    }

    interface RobotMarkdownExContent extends RobotMarkdownContent {
        /**
         * A button under a robot markdown message: its title and the URL it opens.
         */
        class BtnDes {
            public String title;
            public String actionUrl;
        }
    }

    interface InteractiveCardContent extends MessageContent {
        long getCardId();
    }

    interface MultiMessageContent extends MessageContent {
        List<MessageContent> contents();

        int size();
    }
}
