/*
 * Collects the string keys that name feature switches, plus two small integer scales for levels
 * and roles. The class holds no logic, so each key matters only as the exact text that other code
 * looks up or compares. Most values are lowercase snake case, but several use camelCase or differ
 * from their constant's name, so code should use the constant rather than retype its text. Some
 * features have a separate disable_ key beside their enabling key, so the two are independent
 * entries, not two states of one flag.
 */
package taurus;

/**
 * 提供一些功能标志
 */
public class FeatureFlags2 {

    public static final String MESSAGE_FORWARD = "message_forward";
    public static final String FILE_TRANSFER = "file_transfer";
    public static final String FILE_DOWNLOAD = "file_download";
    public static final String FAVORITE_TRANSFER = "favorite_transfer";
    public static final String SHOW_ORG_HOME_PAGE = "show_org_home_page";
    //外部联系人
    public static final String EXTERNAL_CONTACTS = "external_contacts";
    /**
     * The value is camelCase, unlike most keys here, so any lookup must match it with exactly that
     * casing.
     */
    public static final String CUSTOM_SEARCH = "customSearch";
    public static final String SHOW_EXIT_ORG = "show_exit_org";
    public static final String SECRET_CHAT = "secret_chat";
    public static final String CALL_MANAGE = "call_manage";
    public static final String WALLET = "wallet";
    /**
     * This key is separate from WALLET, so both can be present at once, and nothing in this class
     * says which of the two wins.
     */
    public static final String DISABLE_WALLET = "disable_wallet";
    public static final String DISABLE_BUSINESS_CARD = "disable_business_card";
    public static final String PARTNER_SPACE = "partner_space";
    public static final String TEEN_MODE = "teen_mode";
    /**
     * 全局水印
     */
    public static final String ENTERPRISE_GLOBAL_WATER_MARK = "enterprise_global_water_mark";
    /**
     * 识别图中文字，ocr
     */
    public static final String RECOGNIZE_TEXT = "recognize_text";
    /**
     * 邮箱@权限收口
     */
    public static final String MAIL_AT_DOWN_M = "mail_at_down_m";
    public static final String SAVE_FILE_DING_PAN = "save_file_ding_pan";
    /**
     * Another camelCase value, like CUSTOM_SEARCH, matched exactly as written.
     */
    public static final String VOICE_ASSISTANT_URL = "voiceAssistantUrl";


    /**
     * This key is separate from ENTERPRISE_GLOBAL_WATER_MARK, so the two watermark switches are
     * looked up independently.
     */
    public static final String CUSTOM_GLOBAL_WATER_MARK = "custom_global_water_mark";
    public static final String IMG_CTRL_SCENES = "img_ctrl_scenes";

    /**
     * 智能设备总开关
     */
    public static final String SMART_DEVICE = "smart_device";

    public static final String HOME_SQUARE = "home_square";
    public static final String COMMUNITY = "community";

    public static final String DING_INDEX = "ding_index";

    /**
     * The three level values run from 2 down to 0. They reuse the same integers as ROLE_NONE
     * through ROLE_ADMIN, so a bare int does not tell which scale it belongs to.
     */
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_0 = 0;


    /**
     * Role values rise from 0 for none to 3 for owner, so comparing them as ints orders them. For
     * example, ROLE_ADMIN (2) is greater than ROLE_MEMBER (1) and less than ROLE_OWNER (3).
     */
    public static final int ROLE_NONE = 0;
    public static final int ROLE_MEMBER = 1;
    public static final int ROLE_ADMIN = 2;
    public static final int ROLE_OWNER = 3;


    public static final String EMP_INVITE_EMP_ADD_ORG = "emp_invite_emp_add_org";
    public static final String CREATE_CONTACTS = "create_contacts";
    public static final String ENCRYPTION_FILE_TRANSFER = "encryption_file_transfer";
    public static final String DEFAULT_SHOW_WORK_TAB = "default_show_work_tab";
    public static final String SHOW_MOBILE_CONTACT = "show_mobile_contact";

    public static final String FILE_SHARE = "file_share";
    public static final String ENLARGE_AVATAR = "enlarge_avatar";
    public static final String DOWNLOAD_IN_FAVORITES = "download_in_favorites";
    public static final String RECOMMEND_FRIEND = "recommond_friend";
    public static final String WORK_CONVERSATION = "work_conversation";
    public static final String ADD_FRIEND = "add_friend";
    public static final String CHAT_PASTE = "chat_paste";
    /**
     * Chat watermark switches are split by scope into enterprise, normal and single chat, and each
     * scope has its own key.
     */
    public static final String SHOW_ENTERPRISE_CHAT_WATER_MARK = "show_enterprise_chat_water_mark";
    public static final String SHOW_NORMAL_CHAT_WATER_MARK = "show_normal_chat_water_mark";
    public static final String SHOW_SINGLE_CHAT_WATER_MARK = "show_single_chat_water_mark";
    /**
     * The contact and file watermarks are further separate keys, as are DARK_WATER_MARK and the
     * global watermark keys above.
     */
    public static final String CONTACT_WATER_MARK = "contact_water_mark";
    public static final String FILE_WATER_MARK = "file_water_mark";
    public static final String SAVE_IMAGE_TO_ALBUM = "save_image_to_ablum";
    public static final String CREATE_ONLINE_DOC = "create_online_doc";
    public static final String RECOMMEND_MINIAPP = "recomend_miniapp";
    public static final String SCREEN_A = "screen_a";
    public static final String PROFILE_CONTENT_URL = "profile_content_url";
    /**
     * Here DISABLE comes last, unlike DISABLE_WALLET and the other disable_ keys, so a search for
     * the disable_ prefix will not find this key.
     */
    public static final String DING_MAIL_DISABLE = "ding_mail_disable";
    public static final String DARK_WATER_MARK = "dark_water_mark";
    public static final String EXCLUSIVE_CUSTOM_PROTOCOL_URL = "exclusive_custom_protocol_url";
    public static final String DISCOVER_M = "discover_m";
    public static final String CALENDAR_SYNC_MAIL = "calendar_sync_mail";
    /**
     * The value carries an m_ prefix that the constant name lacks, so the name alone does not give
     * the key text.
     */
    public static final String CONTENT_COPY = "m_content_copy";

    /**
     * 高级认证
     */
    public static final String ADVANCE_AUTH = "advance_auth";

    public static final String DISABLE_PHONE_SMS_DING = "disable_phone_sms_ding";
    /**
     * 音视通 会议结束页
     */
    public static final String VIDEO_MEETING_END_PAGE = "video_metting_end_page";
    /**
     * 音视通 服务号客服
     */
    public static final String VIDEO_CUSTOMER_SERVICE = "video_customer_service";
    /**
     * 音视通 音视频录制提醒
     */
    public static final String VIDEO_MEETING_RECORDING_REMIND = "video_meeting_recording_remind";
    /**
     * 音视通 未接通电话提醒
     */
    public static final String VIDEO_MISS_CALL_REMIND = "video_miss_call_remind";

    /**
     * Like DISABLE_PHONE_SMS_DING, this disable_ key has no matching enabling key declared in this
     * class.
     */
    public static final String DISABLE_STATUS_HINT = "disable_status_hint";

    /**
     * 是否开启多语言
     */
    public static final String REALM_DESIGN_ENABLE_MULTI_LANGUAGE = "realm_design_enable_multi_language";

    /**
     *  全局日志开关
     */
    public static final String GLOBAL_JOURNAL = "global_journal";

    /**
     * 会话页开关
     */
    public static final String DISABLE_SESSIONS = "disable_sessions";
    /**
     * 推广
     */
    public static final String PROMOTION = "promotion";

    /**
     * 我的服务
     */
    public static final String MY_SERVICE = "my_service";

    /**
     * 邀请
     */
    public static final String INVITATION = "invitation";

    /**
     * 学习中心
     */
    public static final String STUDY_CENTER = "study_center";

    /**
     * 勋章
     */
    public static final String MEDAL = "medal";

    /**
     * 应用
     */
    public static final String E_APP = "e_app";
    /**
     * 招聘
     */
    public static final String RECRUITMENT= "recruitment";
    /**
     * 目标
     */
    public static final String GOAL= "goal";
    /**
     * 名片
     */
    public static final String MOBILE_CARD= "mobile_card";
    /**
     * 圈子
     */
    public static final String QUAN_ZI= "quan_zi";
    /**
     * 圈子
     */
    public static final String REAL_QUAN_ZI= "real_quan_zi";
    /**
     * 组织词典
     */
    public static final String ORG_DICTIONARY= "org_dictionary";
    /**
     * 发现应用市场
     */
    public static final String DISCOVERY_MARKET = "discovery_market";
    /**
     * 直播学习中心
     */
    public static final String LIVE_STUDY_CENTER = "live_study_center";
    /**
     * 知心话
     */
    public static final String HEART_TO_HEART = "heart_to_heart";
    /**
     * 工作通知
     */
    public static final String WORK_OA_CENTER = "work_oa_center";
    /**
     * 私密保险箱
     */
    public static final String DISCOVERY_PRIVATE_FILE = "discovery_private_file";
    /**
     * 消息撤回，限制一定的时间内才能撤回消息
     */
    public static final String IM_RECALL_EXPIRE_LIMIT = "im_recall_expire_limit";
    /**
     * 砍砍
     */
    public static final String KAN_KAN= "kan_kan";
    /**
     * 动态
     */
    public static final String DONG_TAI= "dong_tai";
    /**
     * 待办开关
     */
    public static final String TODO_URL= "todo_url_m";
    /**
     * 运动
     */
    public static final String SPORT= "sport";
    /**
     * 服务窗
     */
    public static final String SERVICE_WINDOW = "service_window";
    /**
     * 红包
     */
    public static final String RED_PACKET = "red_packet";
    /**
     * 转账
     */
    public static final String TRANSFER = "transfer";

    /**
     * Each key here is a compile-time constant, so its value is copied into every class that reads
     * it. A changed value reaches those classes only when they are rebuilt.
     */
    public static final String HOME_MINIAPP = "home_miniapp";
}
