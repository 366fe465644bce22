/*
 * String keys under which message extras are stored and read. They are grouped by message kind:
 * attachments and mentions, basic text and link fields, location, file and media, reply, and
 * space, plus the length of one day in milliseconds.
 */
package taurus;

/**
 * 消息 extra 参数 key 常量。
 */
class MessageExtraKeys {
    public static final String ATTACHMENTS_KEY = "attachments";
    public static final String AT_LIST_JSON_KEY = "atListJson";
    //消息基础属性 key
    public static final String EXTENSION_KEY = "extension";
    public static final String IM_KEY = "im";
    public static final String TEXT_KEY = "text";
    public static final String TITLE_KEY = "title";
    public static final String URL_KEY = "url";

    public static final String LONGITUDE_KEY = "longitude";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LOCATION_NAME_KEY = "locationName";

    public static final String MEDIA_ID_KEY = "mediaid";
    /**
     * Has the same value as MEDIA_ID_KEY, just as FILE_NAME_FIELD_KEY and FILE_SIZE_FIELD_KEY
     * equal FILE_NAME_KEY and FILE_SIZE_KEY, so either name reads the same entry.
     */
    public static final String MEDIA_ID_ALT_KEY = "mediaid";
    public static final String FILE_NAME_KEY = "f_name";
    public static final String FILE_NAME_KEY_2 = "fileName";
    public static final String FILE_SIZE_KEY = "f_size";
    public static final String FILE_SIZE_KEY_2 = "fileSize";
    public static final String FILE_NAME_FIELD_KEY = "f_name";
    public static final String FILE_SIZE_FIELD_KEY = "f_size";
    /**
     * Differs from "mediaid" only in case; string lookups are case-sensitive, so this is a
     * separate key.
     */
    public static final String MEDIA_ID_KEY_2 = "mediaId";

    public static final String REPLY_CONTENT_KEY = "replyContent";
    public static final String SOURCE_MESSAGE_MODEL_KEY = "sourceMessageModel";
    public static final String SOURCE_NICK_KEY = "sourceNick";

    public static final String SPACE_ID_KEY = "spaceId";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, computed in int and well under Integer.MAX_VALUE before
     * widening to long.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
}
