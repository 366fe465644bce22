/*
 * A message as the server returns it (/im/message/get): its id, conversation, sender, extension
 * flags and content. The content's type decides which part is set: text (1), photo (2), audio (3),
 * video (4), a structured text of elements (6) or a custom message (101) with its own type and
 * Base64 data.
 */
package com.alibaba.taurus.im.open.model;

import java.util.List;

public class MessageInfo {
    public String messageId;
    public String cid;
    public Sender sender;
    public Extension extension;
    public Content content;

    public static class Sender {
        public String uid;
    }

    public static class Extension {
        public String open_crypto;
    }

    public static class Content {
        public Integer contentType;
        public Text text;
        public Media audio;
        public Media photo;
        public Video video;
        public Custom custom;
        public StructContent structContent;
    }

    public static class Text {
        public String content;
    }

    public static class Media {
        public String mediaId;
    }

    public static class Video {
        public String videoMediaId;
    }

    public static class Custom {
        public Integer type;
        public String data;
    }

    public static class StructContent {
        public List<Element> elements;
    }

    public static class Element {
        public int elementType;
        public Text text;
        public UidElement uidElementModel;
    }

    public static class UidElement {
        public String prefix;
        public String uid;
        public String defaultNick;
    }
}
