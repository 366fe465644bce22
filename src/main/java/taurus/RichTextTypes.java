/*
 * Holds the string keys and values used in rich-text JSON, and the integer line types.
 * LineInfoFactory maps the line types as follows: 1 RichTextElement, 2 ImageElement, 3
 * QuoteElement, 4 FallbackElement, 5 LineHeightElement, 6 SpacerElement, 7 DividerElement, 8
 * PrefixedContentElement, 9 TableElement, 10 CodeBlockElement. Any other number makes the factory
 * throw.
 */
package taurus;

/**
 * 类型
 */
public class RichTextTypes {

    public static final String ORDERED_LIST = "orderedList"; //有序列表
    public static final String TABLE = "table"; //表格
    public static final String CODE_BLOCK = "codeBlock"; //代码块
    public static final String UID = "uid"; //at某人时的uid
    public static final String AT_ID = "atId"; //at某人时的id
    public static final String NICK = "nick";
    public static final String URL = "url"; //链接
    public static final String TEXT = "text"; //文本
    public static final String SIZE = "size"; //文本大小
    public static final String BOLD = "bold"; //加粗
    public static final String ITALIC = "italic"; //斜体
    public static final String LINE_HEIGHT = "lineHeight"; //行高
    public static final String LIGHT_COLOR = "lightColor"; //色值，浅色模式
    public static final String DARK_COLOR = "darkColor"; //色值，深色模式
    public static final String COLOR_TOKEN = "colorToken"; //色值token
    public static final String LINE_HEIGHT_TOKEN = "lineHeightToken"; //行高token
    public static final String COLOR_TOKEN_V2 = "colorTokenV2"; //色值token v2
    public static final String SIZE_TOKEN = "sizeToken"; //尺寸

    /**
     * Ends in "profile=", so a query value follows it directly with no extra separator.
     */
    public static final String PROFILE_LINK_PREFIX = "dingtalk://dingtalkclient/page/profile?profile=";
    /**
     * 行类型
     */
    public static final int LINE_TYPE_1 = 1;//纯文本
    public static final int LINE_TYPE_2 = 2;//图片
    public static final int LINE_TYPE_3 = 3;//引用
    public static final int LINE_TYPE_4 = 4;//兜底
    public static final int LINE_TYPE_5 = 5;//行高
    public static final int LINE_TYPE_6 = 6;//段落空行
    /**
     * Types 7 to 10 map to divider, prefixed content, table and code block elements in
     * LineInfoFactory.
     */
    public static final int LINE_TYPE_7 = 7;
    public static final int LINE_TYPE_8 = 8;
    public static final int LINE_TYPE_9 = 9;
    public static final int LINE_TYPE_10 = 10;
    /**
     * 水平方向对齐方式
     */
    public static final String ALIGN_LEFT = "left";
    /**
     * ALIGN_CENTER and VALIGN_CENTER share the value "center", so only the key they are read under
     * tells them apart.
     */
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_RIGHT = "right";
    /**
     * 垂直方向对齐方式
     */
    public static final String VALIGN_TOP = "top";
    public static final String VALIGN_CENTER = "center";
    public static final String VALIGN_BOTTOM = "bottom";

    /**
     * TYPE_TEXT and TEXT are both "text", so a bare string match cannot tell these constants
     * apart.
     */
    public static final String TYPE_TEXT = "text"; //普通的文本
    public static final String TYPE_AT = "at"; //@某人
    public static final String TYPE_LINK = "link"; //链接文本
    public static final String TYPE_IMAGE = "image"; //图片
    public static final String TYPE_QUOTE = "quote"; //引用
    public static final String TYPE_NEW_LINE = "newLine";
    public static final String TYPE_PARAGRAPH_SPACE = "paragraphSpace";
    public static final String TYPE_DIVIDER = "divider"; //分割线
    public static final String TYPE_UNORDERED_LIST = "unorderedList";

}
