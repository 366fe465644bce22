/*
 * Constant strings for share-menu actions, share channels and the field keys that travel with a
 * share. All values are compile-time constants, so callers compare against the same spelling. The
 * class holds no state and nothing else.
 */
package taurus;

public class ShareConstants {
    /**
     * Menu action identifiers, from here through DINGDING_MINIAPP_ADD_MINE: each value is the
     * constant's own name in upper snake case, so logging the value shows the same text as the
     * source.
     */
    public static final String DINGDING_REFRESH = "DINGDING_REFRESH";
    public static final String DINGDING_H5_ABOUT = "DINGDING_H5_ABOUT";
    public static final String DINGDING_H5_FEEDBACK = "DINGDING_H5_FEEDBACK";
    public static final String DINGDING_DOKODEMO_DOOR = "DINGDING_DOKODEMO_DOOR";
    public static final String DINGDING_MINIAPP_MINIMIZE = "DINGDING_MINIAPP_MINIMIZE";
    public static final String DINGDING_MINIAPP_BACKHOME = "DINGDING_MINIAPP_BACKHOME";
    public static final String DINGDING_MINIAPP_SHOWINFO = "DINGDING_MINIAPP_SHOWINFO";
    public static final String DINGDING_MINIAPP_CTNR_UPGRADE = "DINGDING_MINIAPP_CTNR_UPGRADE";
    public static final String DINGDING_MINIAPP_SHOW_FEEDBACK = "DINGDING_MINIAPP_SHOW_FEEDBACK";
    public static final String DINGDING_MINIAPP_DOKODEMO_DOOR = "DINGDING_MINIAPP_DOKODEMO_DOOR";
    public static final String DINGDING_MINIAPP_REMOVE_MINE = "DINGDING_MINIAPP_REMOVE_MINE";
    public static final String DINGDING_MINIAPP_ADD_MINE = "DINGDING_MINIAPP_ADD_MINE";
    /**
     * Save and share targets, through ANDROID_DEFAUTL. The value style is not uniform: SHARE_TO_QQ
     * and SHARE_TO_ALIPAY hold mixed-case text with spaces, and SHARE_TO_QQ_ZONE is lower snake
     * case. Any exact string match must therefore use these constants, not a value retyped from
     * the name.
     */
    public static final String SAVE_TO_DEVICE = "SAVE_TO_DEVICE";
    public static final String SHARE_TO_QQ = "Share to QQ";
    public static final String SHARE_TO_QQ_ZONE = "share_to_qq_zone";
    public static final String SHARE_TO_ALIPAY = "Share to AliPay";
    public static final String DINGDING_FAVORITE = "DINGDING_FAVORITE";
    public static final String DINGDING_SMS = "DINGDING_SMS";
    public static final String ANDROID_SYSTEM = "ANDROID_SYSTEM";
    public static final String ANDROID_DEFAUTL = "ANDROID_DEFAUTL";
    /**
     * Field keys, through SUB_TITLE. Unlike the action identifiers above, they use lower camel
     * case, or all lower case for corpid, appid and address.
     */
    public static final String MINI_APP_TITLE = "miniAppTitle";
    public static final String MINI_APP_ICON = "miniAppIcon";
    public static final String MINI_APP_URL = "miniAppUrl";
    public static final String MINI_APP_IMG = "miniAppImg";
    public static final String MINI_APP_NAME = "miniAppName";
    public static final String CORP_ID = "corpid";
    public static final String ADDRESS = "address";
    public static final String APP_ID = "appid";
    public static final String SHARE_URL = "shareUrl";
    public static final String TITLE = "title";
    public static final String COVER_URL = "converUrl";
    public static final String IS_LIVE_SHOW_PUBLIC = "isLiveShowPublic";
    public static final String SHARE_CONTENT = "shareContent";
    public static final String MAIN_TITLE = "mainTitle";
    public static final String SUB_TITLE = "subTitle";
    /**
     * Keys in lower snake case with a dt_ prefix: two show flags and two matching URL keys, one
     * pair for the about page and one for the feedback page.
     */
    public static final String DT_SHOW_H5_ABOUT = "dt_show_h5_abuout";
    public static final String DT_SHOW_H5_FEEDBACK = "dt_show_h5_feedback";
    public static final String DT_H5_ABOUT_URL = "dt_h5_abuout_url";
    public static final String DT_H5_FEEDBACK_URL = "dt_h5_feedback_url";
    /**
     * Keys in lower camel case for the fields of one item: id, icon, title, content, url and type.
     */
    public static final String DOKODEMO_ID = "dokodemoId";
    public static final String DOKODEMO_ICON = "dokodemoIcon";
    public static final String DOKODEMO_TITLE = "dokodemoTitle";
    public static final String DOKODEMO_CONTENT = "dokodemoContent";
    public static final String DOKODEMO_URL = "dokodemoUrl";
    public static final String DOKODEMO_TYPE = "dokodemoType";
    /**
     * URL and content keys in lower snake case, followed by the two lower camel keys SOURCE and
     * SOURCE_URL.
     */
    public static final String SMS_CONTENT = "sms_content";
    public static final String INTERNAL_URL = "internal_url";
    public static final String COPY_URL = "copy_url";
    public static final String FRIEND_URL = "friend_url";
    public static final String FAVORITE_URL = "favorite_url";
    public static final String BROWSER_URL = "browser_url";
    public static final String SOURCE = "source";
    public static final String SOURCE_URL = "sourceUrl";
    /**
     * Further share channel identifiers, through DINGDING_STICKPAGE. Each value equals its name,
     * except SHARE_TO_MESSENGER, which is in lower case.
     */
    public static final String THIRD_WHATSAPP_FRIEND = "THIRD_WHATSAPP_FRIEND";
    public static final String THIRD_FACEBOOK_FRIEND = "THIRD_FACEBOOK_FRIEND";
    public static final String SHARE_TO_MESSENGER = "share_to_messenger";
    public static final String THIRD_LINE = "THIRD_LINE";
    public static final String THIRD_WEIXIN_CONVERSATION = "THIRD_WEIXIN_CONVERSATION";
    public static final String THIRD_WEIXIN_CIRCLE = "THIRD_WEIXIN_CIRCLE";
    public static final String THIRD_SINA_WEIBO = "THIRD_SINA_WEIBO";
    public static final String LW_FRIEND = "LW_FRIEND";
    public static final String LW_DYNAMIC = "LW_DYNAMIC";
    public static final String DINGDING_CONNECTION_CIRCLE = "DINGDING_CONNECTION_CIRCLE";
    public static final String DINGDING_WORK_CIRCLE = "DINGDING_WORK_CIRCLE";
    public static final String DINGDING_FRIEND = "DINGDING_FRIEND";
    public static final String DINGDING_PROFESSION_CIRCLE = "DINGDING_PROFESSION_CIRCLE";
    public static final String DINGDING_OPENINBROWSER = "DINGDING_OPENINBROWSER";
    public static final String DINGDING_OPENINUCWEB = "DINGDING_OPENINUCWEB";
    public static final String DINGDING_COPYLINK = "DINGDING_COPYLINK";
    public static final String DINGDING_STICKPAGE = "DINGDING_STICKPAGE";

    /**
     * The class has only static constants, so an instance carries no data.
     */
    public ShareConstants() {
    }
}
