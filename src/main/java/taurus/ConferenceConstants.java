/*
 * Gathers the string keys, action names, page paths, link templates and numeric codes shared by
 * the conference code, plus two small helpers for building and checking links. Almost every field
 * is a public static final compile-time constant, so Java copies its value into each class that
 * reads it, and a change here only takes effect once those classes are recompiled. buildUrl joins
 * URL_QR_HOST with a page path and appends query parameters. isAppLinkUrl tests a string against
 * one precompiled pattern of accepted schemes and hosts. Many URL_ fields are built by joining
 * URL_QR_HOST with a PATH_ field, so both forms of a page stay in step; the only mutable state is
 * three non-final static ints that every caller shares.
 */
package taurus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and there are no instance fields, so nothing here depends on creating an
 * instance; the class exists only to hold constants and the two link helpers.
 */
public class ConferenceConstants {
    /*
     * A conference's status, as ConferenceManager, ConferenceInfo2 and the notifier keep it. A
     * conference in progress is "ongoing" whether the code calls it running, talking or active, and
     * one that is over is "ended" or "terminated"; 0 means there is no conference.
     */
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_CREATING = 1;
    public static final int STATUS_CALLING = 2;
    public static final int STATUS_INCOMING = 3;
    public static final int STATUS_ONGOING = 4;
    public static final int STATUS_RUNNING = STATUS_ONGOING;
    public static final int STATUS_TALKING = STATUS_ONGOING;
    public static final int STATUS_ACTIVE = STATUS_ONGOING;
    public static final int STATUS_ENDED = 5;
    public static final int STATUS_TERMINATED = STATUS_ENDED;
    public static final int STATUS_FAILED = 6;
    /** No conference: the same as STATUS_INVALID. */
    public static final int STATE_IDLE = STATUS_INVALID;

    public static final String KEY_VOIP_INTRO_SHOW = "key_voip_intro_show";
    /**
     * The value mixes upper and lower case, unlike the snake_case keys around it; string keys
     * match case-sensitively, so the exact text must be kept wherever it is stored or looked up.
     */
    public static final String REJ_MSG_ID = "REJMsgID";

    /**
     * These keys are only text: any two fields with equal text name the same entry wherever they
     * are used as keys, so a new key must not reuse text that already exists here.
     */
    public static final String CONF_PSTN = "conf_pstn";
    public static final String CONF_VOIP = "conf_voip";
    public static final String CONF_VOIP_TO_PSTN = "conf_voip_to_pstn";
    public static final String CONF_VOIP_CALL_TO_PSTN = "conf_voip_call_to_pstn";
    public static final String CONF_VOIP_CALL_TO_ROBOT = "conf_voip_call_to_robot";
    public static final String CONF_VOIP_EXTRA = "conf_voip_extra";
    public static final String CONF_VOIP_OTHER_NET = "conf_voip_other_net";
    public static final String CONF_VOIP_CAN_SUPPORT = "conf_voip_can_support";
    public static final String CONF_AGENT_ID = "conf_agentId";
    public static final String CONF_VOIP_EFFECTIVE_CALLER_ID = "conf_voip_effective_caller_id";
    public static final String CONF_VOIP_USER_TO_USER = "conf_voip_user_to_user";
    public static final String CONF_LIMIT_LEVEL = "conf_limit_level";
    public static final String CONF_LIMIT_REASON = "conf_limit_reason";
    public static final String CONF_LIMIT_REJECT_MESSAGE = "conf_limit_reject_message";

    public static final String CONF_USER_COMPANY_POSITION = "conf_user_company_position";
    public static final String CONF_USER_COMPANY_NAME = "conf_user_company_name";
    public static final String CONF_USER_NUMBER = "conf_user_number";
    public static final String CONF_CONTROL_MODE = "conf_control_mode";

    public static final String CONF_RESERVATION_ID = "conf_reservation_id";
    public static final String CONF_RESERVATION_ACTION = "conf_reservation_action";

    public static final String CONF_REMIND_CATEGORY = "conf_remind_catgory";
    public static final String CONF_NEXT_TITLE = "conf_next_title";
    public static final String CONF_HEADER_TITLE = "conf_header_title";
    public static final String CONF_DURATION_TYPE = "conf_duration_type";
    public static final String APP_NAME = "dingding";
    public static final String SHOW_ATTEND_MEMBER_LIST = "show_attend_member_list";


    public static final String DEV_VIDEO_CONF_ID = "dev_video_conf_id";

    /**
     * The stored text is camel case while the field name is upper snake case; other code sees only
     * the text, so renaming the field changes nothing at run time but editing the value does.
     */
    public static final String DEV_VIDEO_STATUS_CHANGE_SYNC_TO_USER = "devVideoStatusChangeSyncToUser";

    public static final String BIZ_TYPE = "bizType";

    public static final String VOIP_CALL_PARAMS = "voip_call_params";
    public static final String TELECONF_FOCUS = "teleconf_focus";

    public static final String APPOINT_ID = "appointId";

    public static final String SELECTED_CONF_USER_ID = "selected_conf_user_id";
    /**
     * The ACTION_ values share one dotted prefix and differ only in their trailing segments, so
     * anything that matches them by exact text needs the full string.
     */
    public static final String ACTION_SETTING = "com.workapp.conf.setting";
    public static final String ACTION_FEEDBACK_UPDATE = "com.workapp.conf.feedback.update";
    public static final String ACTION_SYSTEMCALL_CREATE = "com.workapp.conf.systemcall.create";
    public static final String ACTION_REDPACKET_CLOSE = "com.workapp.conf.redpacket.close";
    public static final String ACTION_CONFERENCEPANEL_CLOSE = "com.workapp.conf.conferencepanel.close";
    public static final String ACTION_LOCALCALLLOG_CLOSE = "com.workapp.conf.localcalllog.close";
    public static final String ACTION_GLOBALDIALOG_CLOSE = "com.workapp.conf.globaldialog.close";

    /**
     * Both values are upper case and String.equals is case-sensitive, so "true".equals(VALUE_TRUE)
     * is false, whereas Boolean.parseBoolean would accept either case.
     */
    public static final String VALUE_TRUE = "TRUE";
    public static final String VALUE_FALSE = "FALSE";
    /**
     * VALUE_ONE and VALUE_ZERO are the text forms of the digits that STATUS_ONE and STATUS_ZERO
     * hold as ints; moving between them needs String.valueOf or Integer.parseInt, and parseInt
     * throws NumberFormatException on non-numeric text.
     */
    public static final String VALUE_ONE = "1";
    public static final String VALUE_ZERO = "0";
    public static final int STATUS_ZERO = 0;
    public static final int STATUS_ONE = 1;

    public static final String FAV_OPEN = "fav_open";
    /**
     * Unlike the key-style constants, this value contains a space, so it reads as message text
     * rather than as a map key.
     */
    public static final String INVALID_PARAMS = "invalid params";

    /** The result code a call reports when its parameters are missing or empty (a bad request). */
    public static final String INVALID_PARAM_CODE = "400";

    public static final String TELE_INVITE_PSTN = "tele_invite_pstn";

    /**
     * FLAG_ON, STATUS_ONE and CODE_1 all hold 1, so they compare equal with == and can stand in
     * for one another in arithmetic.
     */
    public static final int FLAG_ON = 1;

    public static final String CONF_QUALITY_COUNT = "conf_quality_count";
    public static final String CONF_QUALITY_AVERAGE = "conf_quality_average";
    public static final String CONF_QUALITY_TIME = "conf_quality_time";

    public static final String CONF_VIDEO_ROOM_INFO = "conf_video_room_info";

    public static final String CONF_CALLER_ID = "conf_caller_id";
    public static final String CONF_VIDEO_FROM_PAGE = "conf_video_from_page";
    public static final String CONF_VIDEO_AUTO = "conf_video_auto";
    public static final String CONF_VIDEO_TO_USER_TYPE = "conf_video_to_user_type";
    public static final String CONF_CALL_TO_USER_IDENTITY = "conf_call_to_user_identity";
    public static final String CONF_CALL_TO_USER_TYPE = "conf_call_to_user_type";
    public static final String CONF_VIDEO_3G_REMIND_FLAG = "conf_video_3g_remind_flag";
    public static final String CONF_CALL_BE_BIZ_CALL = "conf_call_be_biz_call";
    public static final String CONF_BIZ_CALL_ORG_MEDIA_ID = "conf_biz_call_org_media_id";
    public static final String CONF_CALL_BIZ_CALL_INFO = "conf_call_biz_call_info";
    public static final String CONF_CALL_BIZ_BIG_SHOW_INFO = "conf_call_biz_big_show_info";
    public static final String CONF_CALL_BIZ_CALL_WITH_MOBILE = "conf_call_biz_call_with_mobile";
    public static final String CONF_CALL_BIZ_BE_VIP_USER = "conf_call_biz_be_vip_user";

    public static final String CONF_TYPE = "conf_type";

    public static final String CONF_VIDEO_CAMERA_STATUS = "conf_video_camera_status";
    public static final String CONF_VIDEO_MIC_STATUS = "conf_video_mic_status";

    public static final String CONF_NOTIFICATION_ID = "conf_notification_id";
    public static final String GLOBAL_DIALOG_TYPE = "global_dialog_type";

    public static final String VIDEO_BE_RESERVATION = "video_be_reservation";

    public static final String CONF_CALLER_OBJ = "conf_caller_obj";

    public static final String CONF_MEMBER = "conf_member";
    public static final String TARGET_MEMBER = "target_member";
    public static final String PSTN = "pstn";

    /**
     * The ERROR_ codes are compile-time ints that Java inlines into callers, so changing one means
     * recompiling every reader. They are not declared in numeric order (400053 follows 400066), so
     * find them by name rather than assuming a contiguous range.
     */
    public static final int ERROR_400034 = 400034;
    public static final int ERROR_400035 = 400035;
    public static final int ERROR_400036 = 400036;
    public static final int ERROR_400037 = 400037;
    public static final int ERROR_400038 = 400038;
    public static final int ERROR_400039 = 400039;
    public static final int ERROR_400040 = 400040;
    public static final int ERROR_400045 = 400045;
    public static final int ERROR_400065 = 400065;
    public static final int ERROR_400066 = 400066;
    public static final int ERROR_400053 = 400053;
    public static final int ERROR_400090 = 400090;
    public static final int ERROR_400080 = 400080;
    public static final int ERROR_400091 = 400091;
    public static final int ERROR_400052 = 400052;
    public static final int ERROR_400067 = 400067;
    public static final int ERROR_400072 = 400072;
    public static final int ERROR_400071 = 400071;
    public static final int ERROR_400073 = 400073;

    /**
     * These values share the int space with the six-digit ERROR_ codes without colliding: 408,
     * 409, 11000 and 200 differ from every 4000xx value above.
     */
    public static final int ERROR_408 = 408;
    public static final int ERROR_409 = 409;
    public static final int ERROR_11000 = 11000;
    public static final int CODE_200 = 200;


    public static final int ERROR_61200 = 61200;

    /**
     * The L suffix makes these long constants, so an int compared with them is widened to long
     * first and no overflow or truncation can occur in that comparison.
     */
    public static final long ID_20982 = 20982L;
    public static final long ID_263338292 = 263338292L;


    /**
     * CODE_2, CODE_2_BIS and CODE_2_C all hold 2, so no two of them can appear as case labels in
     * the same switch; Java rejects duplicate case values at compile time.
     */
    public static final int CODE_2 = 2;
    public static final int CODE_1 = 1;
    public static final int CODE_2_BIS = 2;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_29 = 29;
    public static final int CODE_3 = 3;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    /**
     * These are the only non-final fields, so any code can reassign them and every later reader in
     * the process sees the change. Because they are not constants, they are read at run time
     * rather than inlined, and they cannot serve as case labels.
     */
    public static int sCode0 = 0;
    public static int sCode1 = 1;
    public static int sCode2 = 2;
    public static final int CODE_2_C = 2;
    public static final int CODE_5 = 5;
    public static final int CODE_9 = 9;
    public static final int CODE_16 = 16;

    /**
     * CODE_5, CODE_5_B, CODE_5_C, CODE_5_D and later CODE_5_E, CODE_5_F and CODE_5_G all hold 5;
     * only the suffix letter tells them apart, so comparisons treat them as interchangeable.
     */
    public static final int CODE_5_B = 5;

    public static final int CODE_5_C = 5;
    public static final int CODE_5_D = 5;
    public static final int ERROR_400033 = 400033;
    public static final String TELE_CONF = "tele_conf";
    /**
     * A fixed address with no placeholder, used as is, unlike the %s templates that follow.
     */
    public static final String URL_BUSINESS_CALL = "https://callapp.conf-app.example/businessCall/index.html";
    public static final String URL_HELP_DD_BGDH = "https://csmobile.alipay.com/detailSolution.htm?knowledgeType=1&scene=dd_bgdh&questionId=201602065791";

    /**
     * The query holds one %s placeholder, so the value is a String.format template:
     * String.format(URL_OPEN_TELEPHONE, "c1") ends in "corpId=c1". Formatting it with no argument
     * throws MissingFormatArgumentException.
     */
    public static final String URL_OPEN_TELEPHONE = "https://tms.conf-app.example/markets/confapp/open_telephone?corpId=%s";

    /**
     * The literal is split over two lines and joined with +; because both parts are constants, the
     * result is still a compile-time constant. The page and query values are percent-encoded, %2F
     * for a slash and %3D for an equals sign, so each reaches the target as one parameter,
     * decoding to pages/index/index and from=confapp_call.
     */
    public static final String URL_MINI_APP_CALL = "confapp://confappclient/action/open_mini_app?" +
            "miniAppId=YOUR_CALL_MINI_APP_ID&page=pages%2Findex%2Findex&query=from%3Dconfapp_call";

    /**
     * Same shape as URL_MINI_APP_CALL; only the final query value differs, decoding to
     * from=confapp_videocall.
     */
    public static final String URL_MINI_APP_VIDEOCALL = "confapp://confappclient/action/open_mini_app?"+
            "miniAppId=YOUR_CALL_MINI_APP_ID&page=pages%2Findex%2Findex&query=from%3Dconfapp_videocall";

    public static final String URL_ITEST = "https://h5.conf-app.example/itest/index.html?lwfrom=user_confappfriend";

    public static final String URL_BIZCALL_TIMEOUT = "https://tms.conf-app.example/markets/confapp/bizcall_timeout_3?wh_ttid=phone";
    /**
     * Another single-%s template, filled with String.format in the same way as URL_OPEN_TELEPHONE.
     */
    public static final String URL_DISTINGUISH_BUSINESS_CALL = "https://tms.conf-app.example/markets/confapp/distinguish_business_call?corpId=%s";


    /**
     * This group reuses small values held by earlier fields; for example CODE_0_B and CODE_0_C
     * both equal CODE_0, and CODE_1_A and CODE_1_B both equal CODE_1. The suffixes separate groups
     * that share numbers, so a switch cannot combine fields from different groups that hold the
     * same value.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1_A = 1;
    public static final int CODE_0_B = 0;
    public static final int CODE_1_B = 1;
    public static final int CODE_2_A = 2;
    public static final int CODE_3_A = 3;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_0_C = 0;
    public static final int CODE_1_C = 1;
    public static final int CODE_2_B = 2;
    public static final int CODE_11 = 11;
    public static final int CODE_3_B = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_9_B = 9;
    public static final String ENCODED_KEY_1 = "@lALPBY0V4rMw70HMyMzI";
    public static final String ENCODED_KEY_2 = "@lALPDeC2utpiUw7MyMzI";
    public static final String ENCODED_KEY_3 = "@lALPDhmOwAKjhlpQUA";

    public static final String URL_QYRZ = "https://tms.conf-app.example/market/confapp/qyrz.php?lwfrom=20150610185300868";
    public static final String URL_SG = "https://tms.conf-app.example/market/confapp/sg.php?lwfrom=20150629170525773";
    public static final String URL_CREATE_TEAM = "https://tms.conf-app.example/market/confapp/createteam.php";
    public static final String URL_TELCONF_CHARGE = "https://tms.conf-app.example/markets/confapp/telconfcharge";
    public static final String URL_SCREENSHARE = "https://tms.conf-app.example/markets/confapp/screenshare";
    public static final String URL_SERVICE30 = "https://tms.conf-app.example/markets/confapp/service30";
    public static final String URL_AUTH_UPDATE = "https://tms.conf-app.example/markets/confapp/authupdate";
    public static final String URL_HELP_DD_GFDH = "https://csmobile.alipay.com/detailSolution.htm?knowledgeType=1&scene=dd_gfdh&questionId=201602322549";

    /**
     * The value ends with a bare "?", so appended text starts the query directly; appending "a=1"
     * yields a complete one-parameter query with no separator to add.
     */
    public static final String URL_ANDROID_MSG_HELP = "https://tms.conf-app.example/markets/confapp/android/msg/help?";

    /**
     * The tokens $cid$ and $conferenceId$ sit inside the percent-encoded page value, which decodes
     * to a path carrying cid, conferenceId and lwfrom parameters. Any text put in place of a token
     * that contains & or = would be read as part of the outer query unless it is encoded too.
     */
    public static final String URL_MINI_APP_VIDEO_CONF = "confapp://confappclient/action/open_mini_app?miniAppId=YOUR_VIDEO_CONF_MINI_APP_ID&ddMode=push&page=pages%2Fvideo-conf%2Fvideo-conf%3Fcid%3D$cid$%26conferenceId%3D$conferenceId$%26lwfrom%3Dconfend";

    /**
     * This template has no tokens. The page value decodes to pages/code-join/code-join, while
     * ddMode, mainTask and keepAlive sit in the outer query as separate parameters.
     */
    public static final String URL_MINI_APP_CODE_JOIN = "confapp://confappclient/action/open_mini_app?miniAppId=YOUR_CODE_JOIN_MINI_APP_ID&page=pages%2Fcode-join%2Fcode-join&ddMode=push&mainTask=true&keepAlive=false";

    /**
     * The page value carries its own query, which decodes to showVoipMenu=1, so its ? and = are
     * encoded as %3F and %3D to keep them out of the outer query.
     */
    public static final String URL_MINI_APP_VOIP_MENU = "confapp://confappclient/action/open_mini_app?miniAppId=YOUR_VOIP_MENU_MINI_APP_ID&page=pages%2Findex%2Findex%3FshowVoipMenu%3D1&ddMode=push&mainTask=true&keepAlive=false";

    /**
     * A single $conferenceId$ token sits inside the encoded page value, after an encoded confId=.
     */
    public static final String URL_MINI_APP_LIST = "confapp://confappclient/action/open_mini_app?miniAppId=YOUR_CONF_LIST_MINI_APP_ID&page=pages%2Flist%2Flist%3FconfId%3D$conferenceId$";

    /**
     * A complete web address is nested as the percent-encoded pageUrl parameter, with the
     * $conferenceId$ token inside it. The encoded %23 keeps the fragment inside pageUrl instead of
     * ending the outer link.
     */
    public static final String URL_HYBRID_CLOUD_ROOM = "confapp://confappclient/action/im_open_hybrid_panel?hybridType=online&pageUrl=https%3A%2F%2Fh5.conf-app.example%2FfocusApp%2Findex.html%3Fsource%3DmobileVideo%26header%3D1%26confId%3D$conferenceId$%23%2FchooseCloudRoom";
    public static final String URL_CLOUD_ROOM = "https://h5.conf-app.example/focusApp/index.html?#/cloudRoom";

    /**
     * This relative path ends with "bizInfo=", so whatever text is appended becomes the bizInfo
     * value.
     */
    public static final String PATH_REPORT_CONFERENCE = "page/report/reportIndex/reportIndex?source=Conference&bizInfo=";

    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    public static final String ROM_VERSION = "rom_version";
    public static final String OS_VERSION = "os_version";
    public static final String LOCALE = "locale";

    public static final String ROOM_CODE = "roomCode";
    public static final String ERR_MSG = "errMsg";

    public static final String TELE_VOIP = "tele_voip";
    public static final int CODE_3_C = 3;
    public static final String LOCAL_BIZ = "localBiz";
    public static final String SHOWING_CONGESTION_NETWORK = "showing_congestion_network";

    public static final int CODE_20000 = 20000;
    public static final int CODE_20001 = 20001;
    /**
     * CODE_NEG_1 and, further down, CODE_NEG_1_B are the only negative codes in the class; both
     * hold -1.
     */
    public static final int CODE_NEG_1 = -1;
    public static final int CODE_20006 = 20006;
    public static final int CODE_20007 = 20007;
    public static final int CODE_20008 = 20008;
    public static final int CODE_20009 = 20009;
    public static final int CODE_1_D = 1;
    public static final int CODE_0_D = 0;
    public static final int CODE_0_E = 0;
    public static final int CODE_1_E = 1;
    public static final int CODE_0_F = 0;
    public static final int CODE_1_F = 1;
    public static final int CODE_1000_B = 1000;
    public static final int CODE_1001_B = 1001;
    public static final int CODE_2000 = 2000;
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_0_G = 0;
    public static final int CODE_1_G = 1;
    public static final int CODE_2_D = 2;
    public static final int CODE_3_D = 3;
    public static final int CODE_4_B = 4;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_10 = 10;
    public static final int CODE_12 = 12;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16_B = 16;
    public static final int CODE_22_B = 22;
    public static final int CODE_0_H = 0;
    public static final int CODE_1_H = 1;
    public static final int CODE_1_I = 1;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_NEG_1_B = -1;
    public static final int CODE_1_J = 1;
    public static final int CODE_0_I = 0;
    public static final int CODE_2_E = 2;
    public static final int CODE_0_J = 0;
    public static final int CODE_1_K = 1;
    /**
     * These are text, not ints, so "2".equals(CODE_2) is false, because CODE_2 is boxed to an
     * Integer. Compare them with String.valueOf(code) or parse them first.
     */
    public static final String VALUE_TWO_TEXT = "2";
    public static final int CODE_2_F = 2;
    public static final String VALUE_THREE_TEXT = "3";
    public static final String VALUE_FIVE_TEXT = "5";
    public static final String REMOTE_CONTROLLERS = "remote_controllers";
    public static final String TELE_VIDEO_H = "tele_video_h";
    public static final String NETWORK_STAT = "network_stat";
    public static final String DOWNLINK_NETWORK_STAT = "downlink_network_stat";
    public static final String USER_NETWORK_SIGNAL_LEVEL = "user_network_signal_level";
    public static final int CODE_1000_C = 1000;
    public static final int CODE_0_K = 0;
    public static final int CODE_1_L = 1;
    public static final int CODE_2_G = 2;
    public static final int CODE_3_E = 3;
    public static final int CODE_600 = 600;
    public static final int CODE_2000_B = 2000;
    public static final int CODE_2500 = 2500;
    public static final String PREF_KEY_CAN_UPLOAD = "pref_key_can_upload";
    /**
     * Each suffix starts with an underscore, so appending it to an identifier gives a separate key
     * per identifier and per setting: "abc" + PREF_SOUND_SUFFIX is "abc_pref_sound", while the
     * vibrate suffix gives "abc_pref_vibrate".
     */
    public static final String PREF_NOTIFICATION_SUFFIX = "_pref_notification";
    public static final String PREF_VIBRATE_SUFFIX = "_pref_vibrate";
    public static final String PREF_SOUND_SUFFIX = "_pref_sound";
    public static final String FIRST_ENTER_CONF_CONTACT_FAVORITES = "first_enter_conf_contact_favorites";
    public static final String FIRST_ENTER_CONF_STICKY_TOP = "first_enter_conf_sticky_top";
    public static final String FIRST_ENTER_CONF_SETTING = "first_enter_conf_setting";
    public static final String FIRST_USE_CONFERENCE_CALL_P1 = "first_use_conference_call_p1";
    public static final String FIRST_ENTER_GROUP_CREATE_PAGE_FROM_CONF_RECORD = "first_enter_group_create_page_from_conf_record";
    public static final String FIRST_ENTER_CONF_RECORD_PAGE = "first_enter_conf_record_page";
    public static final String CONF_FIRST_USE_SYSTEM_CALL_FLAG = "conf_first_use_system_call_flag";
    public static final String CONF_FIRST_ENTER_VIDEO_CONF_FLAG = "conf_first_enter_video_conf_flag";
    public static final String CONF_FIRST_BIZ_CALL_SETTING_FLAG = "conf_first_biz_call_setting_flag";
    public static final String CONF_FIRST_BIZ_CALLING_CARD_FLAG = "conf_first_biz_calling_card_flag";
    public static final String CONF_FIRST_PERMISSION_GRANT_FLAG = "conf_first_permission_grant_flag";
    public static final int CODE_5_E = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7_B = 7;
    public static final int CODE_8_B = 8;
    public static final int CODE_9_C = 9;
    public static final int CODE_10_B = 10;
    public static final int CODE_11_B = 11;
    /**
     * CODE_101_C and CODE_101_B both equal CODE_101, so none of them can share a switch with
     * another.
     */
    public static final int CODE_101_C = 101;
    public static final int CODE_401 = 401;
    public static final int CODE_100_B = 100;
    public static final int CODE_101_B = 101;
    public static final int CODE_102_B = 102;
    public static final int CODE_103_B = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    /**
     * CODE_1_M through CODE_10_C form an unbroken run from 1 to 10 in declaration order, so
     * CODE_5_F is 5 and each next field is one higher.
     */
    public static final int CODE_1_M = 1;
    public static final int CODE_2_H = 2;
    public static final int CODE_3_F = 3;
    public static final int CODE_4_C = 4;
    public static final int CODE_5_F = 5;
    public static final int CODE_6_B = 6;
    public static final int CODE_7_C = 7;
    public static final int CODE_8_C = 8;
    public static final int CODE_9_D = 9;
    public static final int CODE_10_C = 10;


    public static final String PARTICIPANT_ID = "participant_id";
    public static final String MOZI_CONF = "mozi_conf";

    public static final String CONF_VIDEO_DOUBLE_CLICK_OUT_FLAG = "conf_video_double_click_out_flag";
    public static final String CONF_VIDEO_LEFT_DRAG_FLAG = "conf_video_left_drag_flag";
    public static final String CONF_VIDEO_KICKOFF_MEMBER_FLAG = "conf_video_kickoff_member_flag";
    public static final String CONF_VIDEO_NETWORK_OPT_FLAG = "conf_video_network_opt_flag";

    public static final String CONF_QUOTA_SINGLE_CALL_RIGHTS_INFO = "conf_quota_single_call_rights_info";
    public static final String CONF_QUOTA_CONF_CALL_RIGHTS_INFO = "conf_quota_conf_call_rights_info";
    public static final String CONF_QUOTA_BIZ_CALL_RIGHTS_INFO = "conf_quota_biz_call_rights_info";
    public static final String CONF_QUOTA_RECHARGE_CALL_INFO = "conf_quota_recharge_call_info";
    public static final String CONF_QUOTA_RECHARGE_ORG_NAME = "conf_quota_recharge_org_name";

    public static final String CONF_BIZCALL_ANIM_FLAG = "conf_bizcall_anim_flag";
    public static final String CONF_DING_SIM_CARD_INFO = "conf_ding_sim_card_info";
    public static final String CONF_DING_CARD_LAST_TIMESTAMP = "conf_ding_card_last_timestamp";

    public static final String CONF_GRANT_DIALOG_SHOW_FLAG = "conf_grant_dialog_show_flag";
    //申请权限状态
    public static final String CONTACT_DENIED = "contact_denied";
    public static final String CALLLOG_DENIED = "calllog_denied";
    public static final String CONTACT_MATCH_DENIED = "contact_match_denied";

    public static final String CONF_LOCAL_CONTACT_FILTER_INFO = "conf_local_contact_filter_info";
    public static final String DT_CLOUD_CONTACT = "dt_cloud_contact";

    public static final String USER_CONTACT_INFO = "user_contact_info";
    public static final String CONF_CLOUD_CONTACT = "conf_cloud_contact";
    public static final String CONF_CLOUD_CONTACT_VERSION = "conf_cloud_contact_version";
    public static final String CONF_VIDEO_CONTROLER_INFO = "conf_video_controler_info";

    /**
     * Each of these values equals its own field name in upper case, unlike the lower-case keys
     * elsewhere, so searching for the stored text also finds the declaration.
     */
    public static final String CONF_RECORD_ACTIVITY_CREATE_CALL = "CONF_RECORD_ACTIVITY_CREATE_CALL";
    public static final String CONF_RECORD_ACTIVITY_CREATE_CONF_CALL = "CONF_RECORD_ACTIVITY_CREATE_CONF_CALL";
    public static final String CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL = "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL";
    public static final String CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD = "CONF_RECORD_ACTIVITY_CREATE_VIDEO_CALL_OLD";

    //会议记录页面引导
    public static final String CONF_FIRST_ENTER_CONF_MAIN_RECORD_PAGE = "conf_first_enter_conf_main_record_page";
    public static final String CONF_FIRST_ENTER_MAIN_RECORD_SETTING = "conf_first_enter_main_record_setting";
    public static final String CONF_FIRST_INCOMING_CARD_WARNING = "conf_first_incoming_card_warning";

    public static final String CONF_FEEDBACK_CLICK_FLAG = "conf_feedback_click_flag";

    public static final String CONF_AD_ITEM_REMOTE_SHOW_FLAG = "conf_ad_item_remote_show_flag";
    public static final String CONF_AD_ITEM_SHOW_FLAG = "conf_ad_item_show_flag";
    public static final String CONF_AD_ITEM_SHOW_CONTENT = "conf_ad_item_show_content";
    public static final String CONF_VIDEO_IS_VALID = "conf_video_is_valid";

    public static final String CONF_VOIP_TO_VOIP_FLAG = "conf_voip_to_voip_flag";
    public static final String CONF_VOIP_RELAY_AB_TEST_FLAG = "conf_voip_relay_ab_test_flag";
    public static final String CONF_MEMBER_NUMBER_MAX = "conf_member_number_max";
    public static final String CONF_MEMBER_NUMBER_MIN = "conf_member_number_min";
    public static final String CONF_MEMBER_SELECT_ADD_MEMBER_FLAG = "conf_member_select_add_member_flag";
    public static final String CONF_MEMBER_SELECT_START_CONF_FLAG = "conf_member_select_start_conf_flag";
    public static final String CONF_MEMBER_VIDEO_NUMBER_MAX = "conf_member_video_number_max";
    public static final String CONF_BIZ_NUMBER_INFO = "conf_biz_number_info";
    public static final String CONF_BIZ_NUMBER_INFOS = "conf_biz_number_infos";
    public static final String CONF_BIZ_NUMBER_INFOS_LAST_UPDATE_TIME = "conf_biz_number_infos_last_update_time";
    public static final String CONF_BIZ_PREFER_NUMBER_INFO_LAST_UPDATE_TIME = "conf_biz_prefer_number_info_last_update_time";

    public static final String CONF_CALL_FIX_LINE_FLAG = "conf_call_fix_line_flag";
    public static final String CONF_GROUP_CREATE_PAGE_SHOW_FLAG = "conf_group_create_page_show_flag";
    public static final String CONF_GROUP_CREATE_PAGE_CONTENT = "conf_group_create_page_content";
    public static final String CONF_TITLE_SHOW_VERSION = "conf_title_show_version";

    public static final String CONF_VIDEO_ADD_MEMBER_FLAG = "conf_video_add_member_flag";
    public static final String CONF_VIDEO_START_CONF_FLAG = "conf_video_start_conf_flag";
    public static final String CONF_VIDEO_DOUBLE_CLICK_FLAG = "conf_video_double_click_flag";

    public static final String FREE_CALL = "free_call";

    /**
     * Every PATH_ value starts with "/", so it can be appended straight onto URL_QR_HOST, which
     * has no trailing slash; buildUrl and the derived URL_ fields depend on this.
     */
    public static final String PATH_CALLING_RETRY = "/calling_retry.html";
    public static final String PATH_CALLING_SYSTEM_CALL = "/calling_system_call.html";

    public static final String PATH_SETTINGS = "/conference/settings.html";
    public static final String PATH_FEEDBACK = "/conference/feedback.html";
    public static final String PATH_CONF_DIALOG = "/page/conf_dialog";
    public static final String PATH_CONF_BIG_SHOW_DIALOG = "/page/conf_big_show_dialog";
    public static final String PATH_DIRECT_CREATE_CALL = "/page/directCreateCall";

    /**
     * 权限申请
     */
    public static final String PATH_PERMISSION_GRANT = "/page/permissionGrant";
    /**
     * 选择电话呼叫类型
     */
    public static final String PATH_CHOOSE_CALL_TYPE = "/page/chooseCallType";
    /**
     * voip通话失败
     */
    public static final String PATH_VOIP_FAIL = "/conference/voip_fail.html";
    /**
     * VoIP会议
     */
    public static final String PATH_VOIP_CONFERENCE = "/page/voipConference";
    public static final String PATH_VIDEO_CONFERENCE_NEW = "/page/videoConferenceNew";
    public static final String PATH_VIDEO_CONFERENCE_CONTROLLER = "/page/videoConferenceController";

    public static final String PATH_SEARCH_GLOBAL = "/search/search_global.html";

    /**
     * This full address is written as a literal rather than built from URL_QR_HOST and
     * PATH_CONFERENCE_PANEL, so editing either of those constants does not change it.
     */
    public static final String URL_CONFERENCE_PANEL = "https://qr.conf-app.example/page/conferencePanel";
    public static final String URL_BUSINESS_CONFERENCE = "https://qr.conf-app.example/page/businessConference";
    /**
     * 详情页面
     */
    public static final String URL_SCHEDULE_DETAIL = "https://qr.conf-app.example/businessConference/schedule_datail.html";
    public static final String URL_SELECTED_MEMBER = "https://qr.conf-app.example/businessConference/selected_member.html";
    public static final String URL_CONTROL = "https://qr.conf-app.example/businessConference/control.html";
    /**
     * URL_CALLING_NOW, URL_CALLING_RETRY and URL_CALLING_SYSTEM_CALL are also literals; each
     * matches URL_QR_HOST plus its PATH_ counterpart only as long as both are edited together.
     */
    public static final String URL_CALLING_NOW = "https://qr.conf-app.example/calling_now.html";
    /**
     * 选择人打电话
     */
    public static final String URL_CALL_SELECT_MEMBER = "https://qr.conf-app.example/page/call_select_member";
    public static final String URL_CHECKING_PERMISSION = "https://qr.conf-app.example/page/checking_permission";
    public static final String URL_CALLING_RETRY = "https://qr.conf-app.example/calling_retry.html";
    public static final String URL_CALLING_SYSTEM_CALL = "https://qr.conf-app.example/calling_system_call.html";
    public static final String URL_CONF_GUIDE = "https://qr.conf-app.example/page/conf_guide";
    public static final String URL_CONFENENCE_LIST = "https://qr.conf-app.example/page/confenencelist";


    public static final String CONF_RECORD_ACTIVITY_CREATE_CALL_FROM_SEARCH = "CONF_RECORD_ACTIVITY_CREATE_CALL_FROM_SEARCH";
    public static final String CONF_RECORD_ACTIVITY_SELECT_FAVO = "CONF_RECORD_ACTIVITY_SELECT_FAVO";
    public static final String CONF_RECORD_ACTIVITY_CREATE_VOIP_CALL = "CONF_RECORD_ACTIVITY_CREATE_VOIP_CALL";
    public static final String CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF = "CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF";
    public static final String VOIP_CONF_ACTIVITY_CHOOSE_MEMBERS = "VOIP_CONF_ACTIVITY_CHOOSE_MEMBERS";

    public static final String DT_FUNCTION = "dt_function";
    public static final String DT_PHONES = "dt_phones";
    public static final String DT_SAVE_PHONES = "dt_save_phones";

    public static final String DINGCARD_WARN_INTERVAL = "dingcard_warn_interval";
    public static final String PERMISSION_CHECK_LIST = "permission_check_list";

    public static final String GRAY_VOIP_RECOMMENDATION = "gray_voip_recommendation";
    public static final String GRAY_RINGTONE_CALL_MODE = "gray_ringtone_call_mode";

    /**
     * APP_SCHEME is the prefix of every confapp link constant, and it is one of the three schemes
     * that URL_PATTERN accepts.
     */
    public static final String APP_SCHEME = "confapp://";
    /**
     * HOST_QR is the host of URL_QR_HOST without the scheme. The two are separate literals, so
     * changing the host means editing both, as well as the literal in URL_PATTERN.
     */
    public static final String HOST_QR = "qr.conf-app.example";
    /**
     * The host has no trailing slash, so it is joined with PATH_ values that begin with one. A
     * path without a leading slash would fuse into the host name.
     */
    public static final String URL_QR_HOST = "https://qr.conf-app.example";
    public static final String PATH_CONFERENCE_PANEL = "/page/conferencePanel";
    public static final String PATH_BUSINESS_CONFERENCE = "/page/businessConference";
    public static final String PATH_CONTROL = "/businessConference/control.html";
    /**
     * 详情页面
     */
    public static final String PATH_SCHEDULE_DETAIL = "/businessConference/schedule_datail.html";
    public static final String PATH_SELECTED_MEMBER = "/businessConference/selected_member.html";
    public static final String PATH_CALLING_NOW = "/calling_now.html";
    /**
     * 选择人打电话
     */
    public static final String PATH_CALL_SELECT_MEMBER = "/page/call_select_member";
    /**
     * 检查权限
     */
    public static final String PATH_CHECKING_PERMISSION = "/page/checking_permission";

    /**
     * 引导页
     */
    public static final String PATH_CONF_GUIDE = "/page/conf_guide";

    public static final String PATH_CONFENENCE_LIST = "/page/confenencelist";


    public static final String PATH_CONF_RECORDS_DETAIL = "/conf_records_detail.html";


    public static final String CONFERENCE_CALL = "conference_call";
    public static final String START_SOURCE = "k_start_source";
    public static final String KEY_RECORD_CONF_NICK_MAP = "key_record_conf_nick_map";
    public static final String KEY_RECORD_CONF_TITLE = "key_record_conf_title";
    public static final String KEY_RECORD_CONF_CID = "key_record_conf_cid";
    public static final String KEY_RECORD_HISTORY_CONF_ID = "key_record_history_conf_id";
    public static final String KEY_CONF_CALLER_NICK = "key_conf_caller_nick";
    public static final String K_CONFIRM_OPEN_CAMERA = "k_confirm_open_camera";

    /**
     * These hold the same text as VALUE_ONE and VALUE_ZERO, so equals treats each pair as
     * identical.
     */
    public static final String VALUE_ONE_H = "1";
    public static final String VALUE_ZERO_H = "0";

    /**
     * Two tokens, $sessionId$ and $type$, sit inside the encoded page value, while source is a
     * fixed parameter of the outer query.
     */
    public static final String URL_MINI_APP_HOME = "confapp://confappclient/action/open_mini_app?miniAppId=YOUR_HOME_MINI_APP_ID&source=android&page=pages%2Fhome%2Fhome%3FsessionId%3D$sessionId$%26type%3D$type$";

    public static final String URL_LIVE_ONE = "https://h5.conf-app.example/live-one/index.html?from=mobileMeetingHome#/";

    public static final String PREF_KEY_USER_DRAGGED_CONTROL_FRAGMENT = "pref_key_user_dragged_video_conf_control_fragment";

    public static final String VOIP_FORCE_OLD_ENGINE = "voip_force_old_engine";

    public static final String URL_HELP_CENTER = "https://page.conf-app.example/wow/confapp/act/bangzhuzhongxin?wh_biz=tm";

    /**
     * The text is identical to CONF_VOIP_TO_PSTN, so both fields name the same key: a value stored
     * under one is read back under the other.
     */
    public static final String CONF_VOIP_TO_PSTN_ALT = "conf_voip_to_pstn";

    /**
     * The value is a string, so it matches a numeric code only after conversion, for example
     * String.valueOf(code).equals(VALUE_50426).
     */
    public static final String VALUE_50426 = "50426";

    public static final String CONF_ACTIVITY_SHOWED = "conf_activity_showed";

    /**
     * The 1669xx codes are not contiguous: 166928 to 166931 and 166933 have no field, so code that
     * loops over this range must not assume each number exists.
     */
    public static final int CODE_2000_C = 2000;
    public static final int CODE_166922 = 166922;
    public static final int CODE_166923 = 166923;
    public static final int CODE_166924 = 166924;
    public static final int CODE_166925 = 166925;
    public static final int CODE_166926 = 166926;
    public static final int CODE_166927 = 166927;
    public static final int CODE_166932 = 166932;
    public static final int CODE_166934 = 166934;

    /**
     * This overload passes null params, so the result is URL_QR_HOST followed by path with no
     * query; buildUrl(PATH_CONF_GUIDE) returns the same text as URL_CONF_GUIDE.
     */
    public static String buildUrl(String path) {
        return buildUrl(path, null);
    }

    /**
     * Entries come in HashMap iteration order, which is unspecified, so parameter order in the
     * result can vary between runs. Keys and values are added through toString without escaping,
     * and a null key or value throws NullPointerException.
     */
    public static String buildUrl(String path, HashMap<String, Object> params) {
        // The path is appended as given; if it already holds a query, the first parameter is
        // joined with "&" instead of "?".
        String url = URL_QR_HOST + path;
        if (params != null) {
            for (Map.Entry<String, Object> paramEntry : params.entrySet()) {
                Object key = paramEntry.getKey();
                Object value = paramEntry.getValue();
                // The whole URL is searched for "?" on every pass, so the first added entry gets
                // "?" and each later one "&". Params {a=1, b=2} in that order give path +
                // "?a=1&b=2", while path "/p?x=0" with {a=1} gives "/p?x=0&a=1".
                if (!url.contains("?")) {
                    url += "?" + key.toString() + "=" + value.toString();
                } else {
                    url += "&" + key.toString() + "=" + value.toString();
                }
            }
        }
        // With null or empty params the loop adds nothing, and the host-plus-path string comes
        // back unchanged.
        return url;
    }

    /**
     * The pattern is compiled once when the class initializes and then shared; a Pattern is
     * immutable, and each call builds its own Matcher. It accepts an http, https or confapp
     * scheme, then one of two hosts ending there or at an optional port, then optionally a path,
     * query or fragment of non-whitespace characters.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("^(https|http|confapp)://(qr\\.conf-app\\.example|confappclient)(:\\d+)?([/?#][^\\s]*)?$");

    /**
     * matches() requires the whole string to fit the pattern. Any whitespace, an empty string or
     * upper-case "HTTPS" gives false, and a null url throws NullPointerException from
     * Pattern.matcher. URL_MINI_APP_CALL returns true, while URL_ITEST returns false because its
     * host is neither alternative.
     */
    public static boolean isAppLinkUrl(String url) {
        Matcher matcher = URL_PATTERN.matcher(url);
        return matcher.matches();
    }

    /**
     * Both operands are compile-time constants, so these joined fields are constants too, fixed at
     * compile time and always equal to URL_QR_HOST plus their path.
     */
    public static final String URL_CONF_RECORDS_DETAIL = URL_QR_HOST + PATH_CONF_RECORDS_DETAIL;

    public static final String URL_SETTINGS = URL_QR_HOST + PATH_SETTINGS;
    public static final String URL_FEEDBACK = URL_QR_HOST + PATH_FEEDBACK;

    public static final String URL_CONF_DIALOG = URL_QR_HOST + PATH_CONF_DIALOG;
    public static final String URL_CONF_BIG_SHOW_DIALOG = URL_QR_HOST + PATH_CONF_BIG_SHOW_DIALOG;

    /**
     * 权限申请
     */
    public static final String URL_PERMISSION_GRANT = URL_QR_HOST + PATH_PERMISSION_GRANT;

    /**
     * VoIP 通话失败
     */
    public static final String URL_VOIP_FAIL = URL_QR_HOST + PATH_VOIP_FAIL;

    /**
     * VoIP 会议
     */
    public static final String URL_VOIP_CONFERENCE = URL_QR_HOST + PATH_VOIP_CONFERENCE;
    public static final String URL_VIDEO_CONFERENCE_NEW = URL_QR_HOST + PATH_VIDEO_CONFERENCE_NEW;
    public static final String URL_VIDEO_CONFERENCE_CONTROLLER = URL_QR_HOST + PATH_VIDEO_CONFERENCE_CONTROLLER;

    private static final String PREFIX_HTTPS = "https://";

    /**
     * These path fields are private, so code outside the class sees only the public URL_ forms
     * built from them below.
     */
    private static final String PATH_CONF_CALL_ALARM = "/page/confCallAlarm";

    private static final String PATH_TELE_CONF_ADD_INVITEE = "/page/teleConfAddInvitee";

    private static final String PATH_TELE_CONF_INVITE = "/page/teleConfInvite";

    public static final String URL_CONF_CALL_ALARM = URL_QR_HOST + PATH_CONF_CALL_ALARM;

    public static final String URL_TELE_CONF_INVITE = URL_QR_HOST + PATH_TELE_CONF_INVITE;

    public static final String URL_TELE_CONF_ADD_INVITEE = URL_QR_HOST + PATH_TELE_CONF_ADD_INVITEE;

    public static final String URL_DIRECT_CREATE_CALL = URL_QR_HOST + PATH_DIRECT_CREATE_CALL;

    public static final String TELE_CONF_TAG = "TeleConf";

    public static final String DING_ID = "dingId";
    public static final String CANCEL_OTHERS = "cancel others";
    /**
     * The L suffix keeps arithmetic with these long values in long, so adding them to other long
     * values cannot overflow int.
     */
    public static final long DURATION_120000 = 120000L;
    public static final long DURATION_3000 = 3000L;
    public static final int CODE_5_G = 5;

    public static final String CONF_UNKNOWN = "conf_unknown";
    public static final String CONF_PREPARING = "conf_preparing";
    public static final String CONF_CALLING = "conf_calling";
    public static final String CONF_CALLER = "conf_caller";
    public static final String CONF_CALLEE = "conf_callee";
    public static final String CONF_TALKER = "conf_talker";
    public static final String CONF_TO_UID = "conf_to_uid";
    public static final String IS_HOME_V2 = "isHomeV2";
    public static final String TITLE_PARAM = "title_param";
    public static final String LIPPI_CONF_STATUS = "lippiVideoConfMgrConfStatus";
    public static final String LIPPI_CONF_EXPIRE_S = "lippiVideoConfMgrConfExpire_s";
    public static final String VALUE_ONE_X = "1";
    /**
     * Role and state are joined with a colon, giving "conf_caller:conf_preparing" here and
     * "conf_caller:conf_calling" on the next line; both remain compile-time constants.
     */
    public static final String CONF_CALLER_PREPARING = CONF_CALLER + ":" + CONF_PREPARING;
    public static final String CONF_CALLER_CALLING = CONF_CALLER + ":" + CONF_CALLING;
    /**
     * String.valueOf is a method call, so this field is not a compile-time constant. It is set
     * when the class initializes rather than inlined into callers, and its value is the text
     * "65400".
     */
    public static final String VALUE_65400_TEXT = String.valueOf(65400);

    public static final String TEL_CONF_HIDE_ALL_GUIDER = "tel_conf_hide_all_guider";
    public static final String TEL_CONF_CONTROL_SCROLL_EVENT = "tel_conf_control_scroll_event";
    public static final String TEL_CONF_SUGGEST_CLOSE_VB = "tel_conf_suggest_close_vb";
    public static final String TEL_CONF_SUGGEST_CLOSE_BEAUTY = "tel_conf_suggest_close_beauty";
    public static final String TEL_CONF_SUGGEST_CLOSE_ONE = "tel_conf_suggest_close_one";
    public static final String BROADCAST_INFO_LIST = "k_broadcast_info_list";

    /**
     * The page value uses lower-case %2f, and percent-encoding hex digits are case-insensitive, so
     * it decodes to the same path as %2F would.
     */
    public static final String URL_MINI_APP_START_CONF = "confapp://confappclient/action/open_mini_app?miniAppId=YOUR_START_CONF_MINI_APP_ID&page=pages%2fstart-conf%2fstart-conf&ddMode=push&mainTask=true&keepAlive=false";

    public static final String CONF_QUOTA = "conf_quota";
    public static final String CONF_AUTO_MUTE_TIPS = "conf_auto_mute_tips";
    public static final String CONF_CALLING_NOTICE_TIPS = "conf_calling_notice_tips";
    public static final String CONF_TO_LIVE_TIPS = "conf_to_live_tips";
    public static final String CONF_MEETING_GROUP_TIP = "conf_meeting_group_tip";
    public static final String CONF_MEETING_GROUP_INVITE = "conf_meeting_group_invite";

    public static final String AUDIO_DIAL_PAD_SHOW = "audio_dial_pad_show";
    public static final String CLASS_ROOM = "class_room";

    /*
    * 隐藏外呼显示号码
    */
    public static final String HIDE_CALLEE_NUMBER = "hideCalleeNumber";

    public static final String GET_CALL_PAGE_CONFIG = "getCallPageConfig";
    public static final String GET_PREVIEW_CONFIG = "getPreviewConfig";
    public static final String GET_COMMON_CONFIG = "getCommonConfig";

    /**
     * 通话质量反馈控制
     */
    public static final String K_LAST_AUDIO_TALK_RECORD = "k_last_audio_talk_record";
    public static final String K_LAST_AV_TALK_RECORD = "k_last_av_talk_record";
    public static final String K_LAST_AV_TALK_FEEDBACK_TIME = "k_last_av_talk_feedback_time";
    public static final String K_LAST_AUDIO_TALK_FEEDBACK_TIME_AND_COUNT = "k_last_audio_talk_feedback_time_and_count";
    public static final String K_LAST_VIDEO_TALK_FEEDBACK_TIME_AND_COUNT = "k_last_video_talk_feedback_time_and_count";

    public static final String K_LAST_FEEDBACK_CONFID = "k_last_feedback_confid";
    /**
     * 快速重播辨识
     */
    public static final String IDENTIFY_QUICK_RECALL = "identify_quick_recall";
    public static final String READY_TO_MAKE_CALL = "ready_to_make_call";
    public static final String SHOW_FLOAT_EVER = "show_float_ever";


    public static final String SHOW_AUDIO_ERROR_ROM_EVER = "show_audio_error_rom_ever";

    public static final String TELE_CONF_PLUGIN_CUSTOMER_SERVICE_DISABLE = "tele_conf_plugin_customer_service_disable";
    public static final String VALUE_DISABLE = "disable";

    public static final String CALL_TYPE = "callType";

    public static final String URL_IMAGE_TIPS = "https://gw.alicdn.com/imgextra/i4/O1CN01B68g2R1y7FNgCDbeq_!!6000000006531-2-tps-1125-747.png";

    /**
     * These extend the 1669xx series above; 166935 to 166937 are contiguous.
     */
    public static final int CODE_166935 = 166935;
    public static final int CODE_166936 = 166936;
    public static final int CODE_166937 = 166937;

    public static final int CODE_2_I = 2;

    public static final String GLOBAL_DIALOG_NEGATIVE_BTN = "global_dialog_negative_btn";
    public static final String GLOBAL_DIALOG_POSITIVE_BTN = "global_dialog_positive_btn";
    public static final String CLICK_RUNNING_CONF = "click_running_conf";
    public static final String CONTACT = "contact";
    public static final String CONF_INTERRUPT_MONITOR = "conf_interrupt_monitor";
    public static final String SUBTITLE_INFO = "subtitle_info";
    public static final String SUBTITLE_SHOW = "subtitle_show";

    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_IOS = "iOS";

    public static final String CONF_SHARE_GUIDE_TIPS = "conf_share_guide_tips";
    public static final String CONF_MANAGE_GUIDE_TIPS = "conf_manage_guide_tips";
    public static final String CONF_MANAGE_COHOST_GUIDE_TIPS = "conf_manage_cohost_guide_tips";
    public static final String CONF_MANAGE_CONTROL_TIPS = "conf_manage_control_tips";
    public static final String CONF_MANAGE_RECALL_TIPS = "conf_manage_recall_tips";
    public static final String CONF_VIRTUAL_BACKGROUND_TIPS = "conf_virtual_background_tips";
    public static final String CONF_NETWORK_POOR_TIPS = "conf_network_poor_tips";
    public static final String CONF_NETWORK_GOOD_TIPS = "conf_network_good_tips";
    public static final String CONF_PERFORMANCE_GOOD_TIPS = "conf_performance_good_tips";
    public static final String CONF_PERFORMANCE_LOW_TIPS = "conf_performance_low_tips";
    public static final String CONF_PERFORMANCE_CRITICAL_TIPS = "conf_performance_critical_tips";
    public static final String CONF_FLASH_SHARE_TIPS = "conf_flash_share_tips";
    public static final String CONF_CLOUD_RECORD_TIPS= "conf_cloud_record_tips";

    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException, while set replaces an element in the one list every caller
     * shares. It holds 13 keys in the order written; the virtual background key and the three
     * performance tip keys are not in it, so code that walks this list never reaches them.
     */
    public static final List<String> CONF_TIPS_LIST = Arrays.asList(CONF_SHARE_GUIDE_TIPS, CONF_NETWORK_GOOD_TIPS,
            CONF_NETWORK_POOR_TIPS, CONF_MANAGE_CONTROL_TIPS, CONF_MANAGE_RECALL_TIPS,
            CONF_MANAGE_COHOST_GUIDE_TIPS, CONF_MANAGE_GUIDE_TIPS, CONF_FLASH_SHARE_TIPS,
            CONF_CLOUD_RECORD_TIPS, CONF_AUTO_MUTE_TIPS, CONF_CALLING_NOTICE_TIPS, CONF_TO_LIVE_TIPS,
            CONF_MEETING_GROUP_TIP);

    public static final String VOIP_CALL = "voip_call";

    /**
     * 举手说话相关配置
     **/
    public static final String K_APPLY_SPEAK_MSG_TYPE = "k_apply_speak_msg_type";
    public static final String K_APPLY_SPEAK_LIST = "k_apply_speak_list";
    public static final String K_APPLY_SPEAK_HIDE_TIPS = "k_apply_speak_hide_tips";
    public static final String K_MEMBER_TAB_HIDE_REDDOT = "k_member_tab_hide_reddot";
    public static final String K_SPEED_MODE_REMIND = "k_speed_mode_remind";
    public static final String K_AUTO_CLOUD_RECORD_REMIND = "k_auto_cloud_record_remind";
    //合拍
    public static final String K_GROUP_PHOTO_REMIND_CLOSED = "k_group_photo_remind_closed";

    public static final String ENCODED_KEY_4 = "@lALPDgQ9zdv_92BYWA";

    public static final String V_APPLY_SPEAK_MSG_ADD = "v_apply_speak_msg_add";
    public static final String V_APPLY_SPEAK_MSG_REMOVE = "v_apply_speak_msg_remove";


    public static final String K_CAUSE_SPEED_MODE = "k_cause_speed_mode";
    public static final String CAUSE_SPEED_MODE_MANUAL = "cause_speed_mode_manual";
    public static final String CAUSE_SPEED_MODE_AUTO = "cause_speed_mode_auto";

    public static final String K_SIMULCAST_STATE = "k_simulcast_state";

    public static final String DING_MESSAGE_ID = "ding_message_id";

    public static final String KEY_FRAGMENT_UNIQUE_CODE = "key_fragment_unique_code";

    public static final String KEY_VIDEO_EFFECT_OPEN_CAMERA = "key_video_effect_open_camera";

    public static final String MEMEBR_NODE_BIZ_SCREENCAST = "memebr_node_biz_screencast";

    public static final String KEY_VIDEO_CONF_THEME = "key_video_conf_theme";
    /**
     * CODE_0_L through CODE_3_G run from 0 to 3 in declaration order.
     */
    public static final int CODE_0_L = 0;
    public static final int CODE_1_N = 1;
    public static final int CODE_2_J = 2;
    public static final int CODE_3_G = 3;

    public static final String VIDEO_CONF_SETTING_SCROLL = "video_conf_setting_scroll";

    public static final String MEMEBR_NODE_BIZ_P2P = "memebr_node_biz_p2p";

    public static final String LICENSE_ID = "license_id";

    public static final String WATERMARK_OPEN_CAUSE = "watermark_open_cause";

    public static final int CODE_1_O = 1;
    public static final int CODE_2_K = 2;

    public static final String VIDEO_CONF_SPEED_MODE = "video_conf_speed_mode";

    /**
     * 会议创建和接通时间
     */
    public static final String CONF_USER_CREATE_DURATION = "conf_user_create_duration";
    public static final String CONF_USER_JOIN_DURATION = "conf_user_join_duration";
    public static final String CONF_USER_CREATE_TIME = "conf_user_create_time";
    public static final String CONF_USER_JOIN_TIME = "conf_user_join_time";

    /**
     * CODE_200_B equals CODE_200, so the two cannot be case labels in the same switch.
     */
    public static final int CODE_200_B = 200;
    public static final int CODE_50401 = 50401;
    public static final int CODE_50404 = 50404;

    public static final String CONF_ACTION = "conf_action";
    public static final String CONF_ACTION_CHECK_UPGRADE = "conf_action_check_upgrade";

    public static final String CONF_CREATE_RESULT_CALLBACK = "conf_create_result_callback";

    public static final String CONF_CREATE_CONF_ID = "conf_create_conf_id";

    public static final String MCU = "mcu";
    public static final String SIP = "sip";
    public static final String PASSWORD = "password";

    /**
     * CODE_32_B equals CODE_32, with the same switch restriction as other equal pairs.
     */
    public static final int CODE_32_B = 32;

    /**
     * The string holds thirteen characters: the ten digits, star, hash and comma. Testing a char
     * with DIAL_DIGITS.indexOf(c) >= 0 checks membership, and STAR and HASH are one-character
     * strings drawn from this set.
     */
    public static final String DIAL_DIGITS = "0123456789*#,";
    public static final String STAR = "*";
    public static final String HASH = "#";
    /**
     * SPACE_CHAR and SPACE are the char and String forms of the same space. The char compares with
     * ==, while the String needs equals or can be passed where a CharSequence is expected, as in
     * String.replace.
     */
    public static final char SPACE_CHAR = ' ';
    public static final String SPACE = " ";

    /**
     * K_APPLY_SPEAK_MSG differs from K_APPLY_SPEAK_MSG_TYPE only by its suffix, so the two name
     * separate entries and must not be swapped.
     */
    public static final String K_ANTI_FRAUD_MSG = "k_anti_fraud_msg";
    public static final String K_APPLY_SPEAK_MSG = "k_apply_speak_msg";

    public static final String BUSINESS_CALL = "business_call";
    public static final String LICENSE_TYPE = "license_type";
    public static final String OWNER_ID = "owner_id";
    public static final String MAX_DURATION = "max_duration";
    public static final String MAX_AMOUNT = "max_amount";

    public static final String ENABLE_CONF_TO_LIVE = "enable_conf_to_live";
}
