/*
 * Holds the string values shared by the dinamicx package: event names, data parser names, JSON
 * keys for card locking, and the keys and item types that DXUtils reads when it turns rich-text
 * JSON into styled text. Every value is a compile-time constant, so it is copied into each class
 * that uses it, and a changed value only takes effect in code that is recompiled. The class has no
 * methods and no state.
 */
package com.alibaba.lightapp.runtime.dinamicx;

public class DXConstant {

    /**
     * 事件跳转链接
     */
    public static final String DX_EVENT_PROFILE_URL = "dingtalk://dingtalkclient/page/profile?profile=";
    /**
     * dx 事件名 sendOutData
     */
    public static final String DX_EVENT_DT_SEND_OUT_DATA = "dtSendOutData";

    /**
     * Event names use a dt prefix in camel case, but values do not always follow the constant
     * name: DX_EVENT_DT_DATA_TIME_PICKER holds dtDatetimePicker, with a lower-case t.
     */
    public static final String DX_EVENT_DT_ACTION_SHEET = "dtActionSheet";

    public static final String DX_EVENT_DT_OPEN_LINK = "dtOpenLink";

    public static final String DX_EVENT_DT_UT_STAT = "dtUtStat";

    public static final String DX_EVENT_DT_UT_CONDITIONAL_HANDLER = "dtConditionalHandler";

    public static final String DX_EVENT_DT_UT_COPY = "dtCopy";

    public static final String DX_EVENT_DT_SELECT = "dtSelect";

    public static final String DX_EVENT_DT_DATE_PICKER = "dtDatePicker";

    public static final String DX_EVENT_DT_TIME_PICKER = "dtTimePicker";

    public static final String DX_EVENT_DT_DATA_TIME_PICKER = "dtDatetimePicker";

    public static final String DX_EVENT_DT_LOCK_CARD = "dtLockCard";

    public static final String DX_EVENT_DT_UNLOCK_CARD = "dtUnlockCard";

    public static final String DX_EVENT_DT_SELECT_USER = "dtSelectUser";

    public static final String DX_EVENT_DT_SELECT_USERS = "dtSelectUsers";

    public static final String DX_EVENT_DT_MULTI_SELECT = "dtMultiSelect";

    public static final String DX_EVENT_DT_CALL_JS_FUNC = "dtCallJsFunc";

    public static final String DX_EVENT_DT_PREVIEW_IMAGE = "dtPreviewImage";
    public static final String DX_EVENT_DT_PREVIEW_VIDEO = "dtPreviewVideo";

    public static final String DX_EVENT_DT_TOAST = "dtToast";

    public static final String DX_EVENT_DT_CONFIRM = "dtConfirm";

    /**
     * Data parser names. Names and values do not map by a simple rule: DX_DATA_PARSER_DT_I18N
     * holds dti18NAdapter and DX_DATA_PARSER_DT_MEDIA_ID_TO_URL holds dtMediaId2Url.
     */
    public static final String DX_DATA_PARSER_DT_TIME_FORMAT = "dtTimeFormat";

    public static final String DX_DATA_PARSER_DT_URL_ENCODE = "dtUrlEncode";

    public static final String DX_DATA_PARSER_DT_URL_DECODE = "dtUrlDecode";

    public static final String DX_DATA_PARSER_DT_VERSION_EQUAL_OR_NEWER_THAN = "dtVersionEqualOrNewerThan";

    public static final String DX_DATA_PARSER_DT_WIDGET_AVAILABLE = "dtWidgetAvailable";

    public static final String DX_DATA_PARSER_DT_PARSER_AVAILABLE = "dtParserAvailable";

    public static final String DX_DATA_PARSER_DT_I18N = "dti18NAdapter";

    public static final String DX_DATA_PARSER_DT_DARK_MODE_ADAPTER = "dtDarkModeAdapter";

    public static final String DX_DATA_PARSER_DT_SERVER_TIME_STAMP = "dtServerTimeStamp";

    public static final String DX_DATA_PARSER_DT_MAP_APPEND = "dtMapAppend";

    public static final String DX_DATA_PARSER_DT_ARRAY_APPEND = "dtArrayAppend";

    public static final String DX_DATA_PARSER_DT_MEDIA_WIDTH = "dtMediaWidth";

    public static final String DX_DATA_PARSER_DT_MEDIA_HEIGHT = "dtMediaHeight";

    public static final String DX_DATA_PARSER_DT_MEDIA_ID_TO_URL = "dtMediaId2Url";

    public static final String DX_DATA_PARSER_DT_ADAPT_FONT_SIZE = "dtAdaptFontSize";

    public static final String DX_DATA_PARSER_DT_LIST_FILTER = "dtListFilter";

    //锁卡时间过期
    public static final String JSON_KEY_LOCK_EXPIRED_TIME = "lockExpiredTime";
    //卡片锁定
    public static final String JSON_KEY_LOCKED = "locked";

    //文字相关 Data
    public static final String DX_DATA_PARAM_TEXT_UID = "uid";
    /**
     * These keys are read from a rich-text item's data object. DXUtils reads uid and nick for at
     * items, url and text for link items, and text for plain text items.
     */
    public static final String DX_DATA_PARAM_TEXT_NICK = "nick";
    public static final String DX_DATA_PARAM_TEXT_URL = "url";
    public static final String DX_DATA_PARAM_TEXT_TEXT = "text";
    /**
     * These keys are read from the item's style object rather than its data object. lineHeight
     * takes effect only when positive. lightColor and darkColor must be strings that
     * Color.parseColor accepts, or the default text color is used.
     */
    public static final String DX_DATA_PARAM_TEXT_LINE_HEIGHT = "lineHeight";
    public static final String DX_DATA_PARAM_TEXT_LIGHT_COLOR = "lightColor";
    public static final String DX_DATA_PARAM_TEXT_DARK_COLOR = "darkColor";
    /**
     * bold and italic take effect only when the value is exactly 1; any other number, or a missing
     * key, means off.
     */
    public static final String DX_DATA_PARAM_TEXT_BOLD = "bold";
    public static final String DX_DATA_PARAM_TEXT_ITALIC = "italic";

    //富文本节点 类型
    public static final String DX_DATA_RICH_TEXT_TYPE_TEXT = "text";
    /**
     * These are item type values matched in the switch in richJsonToSpan. Only text, link and at
     * produce output; image and quote fall to the default branch and add nothing. The value text
     * equals DX_DATA_PARAM_TEXT_TEXT, but here it is compared with the item's type field and is
     * not used as a data key.
     */
    public static final String DX_DATA_RICH_TEXT_TYPE_LINK = "link";
    public static final String DX_DATA_RICH_TEXT_TYPE_AT = "at";
    public static final String DX_DATA_RICH_TEXT_TYPE_IMAGE = "image";
    public static final String DX_DATA_RICH_TEXT_TYPE_QUOTE = "quote";

}
