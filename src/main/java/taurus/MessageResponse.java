/*
 * Data classes that fastjson maps to and from JSON. Each public field is bound to the key named in
 * its @JSONField annotation, and the public no-arg constructors let the parser create each class.
 * MessageResponse is the root: a MessageDetail, a send status, the receiver's read status and the
 * sender's counts. MessageDetail nests MessageContent2, which has one optional object per content
 * kind plus attachments and mention data. Boxed Integer, Long and Boolean fields stay null when
 * their key is absent, so readers must check for null before unboxing them.
 */
package taurus;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Map;

public class MessageResponse {
    /**
     * The full message record. Its content, extensions and status values sit in MessageDetail.
     */
    @JSONField(
            name = "baseMessage"
    )
    public MessageDetail baseMessage;
    /**
     * Boxed status code; it is null when the key is missing, so comparing it with an int without a
     * null check can throw.
     */
    @JSONField(
            name = "sendStatus"
    )
    public Integer sendStatus;
    /**
     * An object with a single readStatus key, not a bare number. The JSON therefore looks like
     * {"readStatus":1}, not "receiverMessageStatus":1.
     */
    @JSONField(
            name = "receiverMessageStatus"
    )
    public ReadStatus receiverMessageStatus;
    @JSONField(
            name = "senderMessageStatus"
    )
    public MessageCount senderMessageStatus;

    public MessageResponse() {
    }

    /**
     * Standalone result type; no field of MessageResponse refers to it. Its fields are primitives,
     * so a missing key leaves success false and code 0 instead of null.
     */
    public static class SendResult {
        @JSONField(
                name = "success"
        )
        public boolean success;
        /**
         * The Java name differs from the JSON key "cId". Rename the field freely, but keep the
         * annotation so the wire key stays the same.
         */
        @JSONField(
                name = "cId"
        )
        public String conversationId;
        /**
         * Wire key "mid". It is a String here, while MessageDetail.messageId is a Long under the
         * key "messageId".
         */
        @JSONField(
                name = "mid"
        )
        public String messageId;
        @JSONField(
                name = "code"
        )
        public int code;
        /**
         * Bound to the short key "desc".
         */
        @JSONField(
                name = "desc"
        )
        public String description;

        public SendResult() {
        }
    }

    /**
     * Mention status for one user. openId is a Long here, while atOpenIds in MessageContent2 is a
     * string-to-string map.
     */
    public static class AtStatus {
        @JSONField(
                name = "openId"
        )
        public Long openId;
        @JSONField(
                name = "status"
        )
        public Integer status;

        public AtStatus() {
        }
    }

    /**
     * Coordinates are held as strings exactly as received; nothing here parses or range-checks
     * them.
     */
    public static class GeoContent {
        @JSONField(
                name = "longitude"
        )
        public String longitude;
        @JSONField(
                name = "latitude"
        )
        public String latitude;
        @JSONField(
                name = "picMediaId"
        )
        public String picMediaId;
        @JSONField(
                name = "locationName"
        )
        public String locationName;

        public GeoContent() {
        }
    }

    /**
     * Video metadata. The numeric fields are boxed and null when absent. Both videoFilePath and
     * filePath are bound as separate keys.
     */
    public static class VideoContent {
        @JSONField(
                name = "videoFilePath"
        )
        public String videoFilePath;
        @JSONField(
                name = "mediaId"
        )
        public String mediaId;
        @JSONField(
                name = "fileName"
        )
        public String fileName;
        @JSONField(
                name = "fileType"
        )
        public String fileType;
        @JSONField(
                name = "fileSize"
        )
        public Long fileSize;
        @JSONField(
                name = "duration"
        )
        public Long duration;
        @JSONField(
                name = "picUrl"
        )
        public String picUrl;
        @JSONField(
                name = "width"
        )
        public Integer width;
        @JSONField(
                name = "height"
        )
        public Integer height;
        @JSONField(
                name = "bitrate"
        )
        public Long bitrate;
        @JSONField(
                name = "filePath"
        )
        public String filePath;

        public VideoContent() {
        }
    }

    /**
     * A template id with its content and an ordered list of template data strings.
     * Attachment.enhancedExtension uses it as a map value.
     */
    public static class TemplateContent {
        @JSONField(
                name = "templateId"
        )
        public String templateId;
        @JSONField(
                name = "content"
        )
        public String content;
        @JSONField(
                name = "templateData"
        )
        public List<String> templateData;

        public TemplateContent() {
        }
    }

    /**
     * Nickname variants for a sender, used as the values of Attachment.nickMap.
     */
    public static class SenderNick {
        @JSONField(
                name = "nick"
        )
        public String nick;
        @JSONField(
                name = "markdownNick"
        )
        public String markdownNick;
        @JSONField(
                name = "i18nYou"
        )
        public String i18nYou;

        public SenderNick() {
        }
    }

    /**
     * One attachment. type is a raw Integer code, and the three maps are keyed by strings whose
     * meaning the code does not fix.
     */
    public static class Attachment {
        @JSONField(
                name = "type"
        )
        public Integer type;
        @JSONField(
                name = "url"
        )
        public String url;
        @JSONField(
                name = "size"
        )
        public Long size;
        @JSONField(
                name = "isPreload"
        )
        public Boolean isPreload;
        /**
         * extension holds plain string values, while enhancedExtension holds TemplateContent
         * objects under its own key. The two maps are separate.
         */
        @JSONField(
                name = "extension"
        )
        public Map<String, String> extension;
        /**
         * Maps a string key to an AuthMedia, unlike AudioContent and PhotoContent, which hold a
         * single AuthMedia directly.
         */
        @JSONField(
                name = "authMediaMap"
        )
        public Map<String, AuthMedia> authMediaMap;
        @JSONField(
                name = "nickMap"
        )
        public Map<String, SenderNick> nickMap;
        @JSONField(
                name = "enhancedExtension"
        )
        public Map<String, TemplateContent> enhancedExtension;
        @JSONField(
                name = "filePath"
        )
        public String filePath;

        public Attachment() {
        }
    }

    public static class FileContent {
        @JSONField(
                name = "mediaId"
        )
        public String mediaId;
        @JSONField(
                name = "fileName"
        )
        public String fileName;
        @JSONField(
                name = "fileType"
        )
        public String fileType;
        @JSONField(
                name = "fileSize"
        )
        public Long fileSize;
        @JSONField(
                name = "filePath"
        )
        public String filePath;

        public FileContent() {
        }
    }

    /**
     * duration is a String here but a Long in VideoContent, so code reading both must not assume
     * one type.
     */
    public static class AudioContent {
        @JSONField(
                name = "mediaId"
        )
        public String mediaId;
        @JSONField(
                name = "duration"
        )
        public String duration;
        @JSONField(
                name = "extension"
        )
        public Map<String, String> extension;
        @JSONField(
                name = "authMedia"
        )
        public AuthMedia authMedia;

        public AudioContent() {
        }
    }

    /**
     * Pair of a media id and an auth code, shared by AudioContent, PhotoContent and Attachment.
     */
    public static class AuthMedia {
        @JSONField(
                name = "authMediaId"
        )
        public String authMediaId;
        @JSONField(
                name = "authCode"
        )
        public String authCode;

        public AuthMedia() {
        }
    }

    /**
     * Image metadata. The key is "filename" in lower case here, while FileContent and VideoContent
     * use "fileName". Keep each annotation as it is when moving fields between classes.
     */
    public static class PhotoContent {
        @JSONField(
                name = "mediaId"
        )
        public String mediaId;
        @JSONField(
                name = "width"
        )
        public Integer width;
        @JSONField(
                name = "height"
        )
        public Integer height;
        @JSONField(
                name = "picSize"
        )
        public Long picSize;
        /**
         * type and fileType are both Integer codes bound to separate keys. The values they take
         * are not defined in this code.
         */
        @JSONField(
                name = "type"
        )
        public Integer type;
        @JSONField(
                name = "fileType"
        )
        public Integer fileType;
        @JSONField(
                name = "extension"
        )
        public Map<String, String> extension;
        @JSONField(
                name = "orientation"
        )
        public Integer orientation;
        @JSONField(
                name = "filename"
        )
        public String filename;
        @JSONField(
                name = "filePath"
        )
        public String filePath;
        @JSONField(
                name = "authMedia"
        )
        public AuthMedia authMedia;

        public PhotoContent() {
        }
    }

    /**
     * Plain text, or a template id with ordered template data strings.
     */
    public static class TextContent {
        @JSONField(
                name = "text"
        )
        public String text;
        @JSONField(
                name = "templateId"
        )
        public String templateId;
        @JSONField(
                name = "templateData"
        )
        public List<String> templateData;

        public TextContent() {
        }
    }

    /**
     * contentType is a plain Integer, and each content object is an independent field. Any of them
     * may be null whatever contentType holds, so readers should check the field they need.
     */
    public static class MessageContent2 {
        @JSONField(
                name = "textContent"
        )
        public TextContent textContent;
        @JSONField(
                name = "photoContent"
        )
        public PhotoContent photoContent;
        @JSONField(
                name = "contentType"
        )
        public Integer contentType;
        @JSONField(
                name = "audioContent"
        )
        public AudioContent audioContent;
        @JSONField(
                name = "fileContent"
        )
        public FileContent fileContent;
        @JSONField(
                name = "attachments"
        )
        public List<Attachment> attachments;
        /**
         * Mention ids as a string map. atMsgStatusList below carries per-user status with Long
         * ids.
         */
        @JSONField(
                name = "atOpenIds"
        )
        public Map<String, String> atOpenIds;
        @JSONField(
                name = "videoContent"
        )
        public VideoContent videoContent;
        @JSONField(
                name = "geoContent"
        )
        public GeoContent geoContent;
        @JSONField(
                name = "atMsgStatusList"
        )
        public List<AtStatus> atMsgStatusList;

        public MessageContent2() {
        }
    }

    /**
     * Boxed counts that are null when absent. Nothing here checks that unReadCount is at most
     * totalCount.
     */
    public static class MessageCount {
        @JSONField(
                name = "totalCount"
        )
        public Integer totalCount;
        @JSONField(
                name = "unReadCount"
        )
        public Integer unReadCount;

        public MessageCount() {
        }
    }

    /**
     * Wraps one Integer so that it serialises as a nested object.
     */
    public static class ReadStatus {
        @JSONField(
                name = "readStatus"
        )
        public Integer readStatus;

        public ReadStatus() {
        }
    }

    /**
     * Core message record. messageId is a Long, conversationId and senderOpenId are strings, and
     * createdAt is a string, not a parsed time.
     */
    public static class MessageDetail {
        @JSONField(
                name = "messageId"
        )
        public Long messageId;
        @JSONField(
                name = "uuid"
        )
        public String uuid;
        @JSONField(
                name = "conversationId"
        )
        public String conversationId;
        @JSONField(
                name = "senderOpenId"
        )
        public String senderOpenId;
        @JSONField(
                name = "type"
        )
        public Integer type;
        @JSONField(
                name = "creatorType"
        )
        public Integer creatorType;
        @JSONField(
                name = "createdAt"
        )
        public String createdAt;
        @JSONField(
                name = "content"
        )
        public MessageContent2 content;
        @JSONField(
                name = "tag"
        )
        public String tag;
        /**
         * Four separate string maps, each under its own key: extension, localExtension,
         * memberExtension and privateExtension. Writing to one never affects the others.
         */
        @JSONField(
                name = "extension"
        )
        public Map<String, String> extension;
        @JSONField(
                name = "localExtension"
        )
        public Map<String, String> localExtension;
        @JSONField(
                name = "memberTag"
        )
        public String memberTag;
        @JSONField(
                name = "memberExtension"
        )
        public Map<String, String> memberExtension;
        /**
         * Integer status and progress codes whose values are not defined in this class. Each is
         * null when its key is absent.
         */
        @JSONField(
                name = "recallStatus"
        )
        public Integer recallStatus;
        @JSONField(
                name = "uploadProgress"
        )
        public Integer uploadProgress;
        @JSONField(
                name = "decryptStatus"
        )
        public Integer decryptStatus;
        @JSONField(
                name = "shieldStatus"
        )
        public Integer shieldStatus;
        @JSONField(
                name = "privateExtension"
        )
        public Map<String, String> privateExtension;

        public MessageDetail() {
        }
    }
}
