/*
 * Gathers the IM module's shared constants in one place: Intent extra and action keys, preference
 * and config keys, URL templates, plain int codes, and an enum of entry-source tags. The class has
 * no methods or state, and every field is a compile-time constant. Many int codes repeat one value
 * under different suffixes, and several "1" strings repeat too. Code that compares by value
 * therefore cannot tell those names apart.
 */
package com.alibaba.android.dingtalkim.base;

/**
 * Every field is static final with a constant initializer, so Java inlines the value into each
 * caller at compile time. A changed value here reaches other classes only after they are
 * recompiled.
 */
public class IMBaseConsts {

    /**
     * Each CODE_ name spells out its own value, and nothing in this class gives the number a
     * meaning. When a value changes, the name has to change with it, or the two will disagree.
     */
    public static final int CODE_1602 = 1602;
    public static final int CODE_1700 = 1700;
    public static final int CODE_1800 = 1800;
    public static final int CODE_1801 = 1801;
    public static final int CODE_1900 = 1900;
    public static final int CODE_2000 = 2000;
    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int CODE_2400 = 2400;
    public static final int CODE_2500 = 2500;
    public static final int CODE_2501 = 2501;
    public static final int CODE_2502 = 2502;
    public static final int CODE_2600 = 2600;
    public static final int CODE_2601 = 2601;
    public static final int CODE_2602 = 2602;
    public static final int CODE_2603 = 2603;
    public static final int CODE_2604 = 2604;
    public static final int CODE_2605 = 2605;
    public static final int CODE_2606 = 2606;
    public static final int CODE_2607 = 2607;
    public static final int CODE_2608 = 2608;
    public static final int CODE_2609 = 2609;
    public static final int CODE_2610 = 2610;
    public static final int CODE_2611 = 2611;
    public static final int CODE_2612 = 2612;
    /**
     * Bundle and SharedPreferences keys match case-sensitively, so readers depend on each value's
     * exact spelling, not on the constant's name.
     */
    public static final String IM_MODULE_NAME = "im";
    public static final String FULL_SCREEN_VOICE = "full_screen_voice";
    public static final String EFFICIENT_MODE = "efficient_mode";
    public static final String WK_XPN = "wk_xpn";
    public static final String SWITCH = "switch";
    public static final String FCM_ZH_OPEN = "fcm_zh_open";
    public static final String IM_INPUT_ONE_LINE_MODE = "im_input_one_line_mode";
    public static final String IM_AUTO_AUDIO_TO_TEXT_MODE = "im_auto_audio_to_text_mode";
    /**
     * Two keys with the same string overwrite each other inside one Intent or Bundle, because a
     * second put with an existing key replaces the first value.
     */
    public static final String INTENT_KEY_MENU_SEED = "intent_key_menu_seed";

    public static final String IS_SCROLL_TO_ENTERPRISE_SETTING = "is_scroll_to_enterprise_setting";
    public static final String INTENT_IS_BURN_CHAT = "intent_is_burn_chat";
    public static final String INTENT_CONVERSATION_GROUP_ID = "intent_conversation_group_id";
    public static final String INTENT_ON_CONVERSATION_CREATE = "intent_on_conversation_create";
    public static final String INTENT_CONVERSATION_JUMP_INPUT = "intent_conversation_jump_input";

    public static final String SHARE_PREF_IM_ROBOT_GUIDE = "share_pref_im_robot_guide";
    /**
     * This is a constant true, so an if on it is settled when callers compile, and javac may drop
     * a branch guarded by its negation. Flipping it takes effect only after every reader is
     * rebuilt.
     */
    public static final boolean ENABLED_FLAG = true;
    /**
     * The address already carries a query parameter, so any further parameter must be joined with
     * "&", not "?".
     */
    public static final String DROBOT_GUIDE_URL = "https://tms.dingtalk.com/markets/dingtalk/drobot?dd_nav_bgcolor=ff2E313D";

    public static final String INTENT_KEY_GROUP_SELECTION_SHOW_SEARCH_ACTION_BAR = "intent_key_group_selection_show_search_action_bar";
    public static final String ACTION_GROUP_SEARCH_RESULT_SELECTED = "action_group_search_result_selected";
    public static final String INTENT_KEY_GROUP_SELECTION_DO_LOGIC = "intent_key_group_selection_do_logic";

    /**
     * The id is held as a String, not an int, so it is matched with equals against id text and
     * cannot go in an int switch.
     */
    public static final String IM_SERVICE_ACCOUNT_ID = "300002";
    /**
     * The value 9 is also defined as CODE_9_V and CODE_9_DV, and all three are the same at
     * runtime.
     */
    public static final int CODE_9 = 9;
    public static final String ACTION_MESSAGE_FORWARD_RECIPIENT_UPDATED = "action_message_forward_recipient_updated";
    public static final String INTENT_KEY_ENABLE_FORWARD_MULTIPLE = "intent_key_enable_forward_multiple";
    public static final String INTENT_KEY_FORWARD_COUNT = "intent_key_forward_count";
    public static final String FORWARD_ENTER_HIDE = "forward_enter_hide";
    public static final String SAVE_SPACE_ENTER_HIDE = "save_space_enter_hide";
    public static final int CODE_2700 = 2700;
    public static final int CODE_2701 = 2701;
    public static final int CODE_2702 = 2702;
    public static final int CODE_2703 = 2703;
    public static final int CODE_2800 = 2800;
    public static final int CODE_2806 = 2806;
    public static final int CODE_6000 = 6000;
    public static final int CODE_6001 = 6001;
    public static final int CODE_6002 = 6002;
    public static final int CODE_6003 = 6003;
    public static final int CODE_6004 = 6004;
    public static final int CODE_6005 = 6005;
    /**
     * Unlike the snake_case keys above, these values are camelCase or plain words. MINI_APP_ID has
     * the same text, miniAppId, as the parameter that IMSchemeAdapterActivity appends to its
     * mini-app link.
     */
    public static final String DESC = "desc";
    public static final String PAYLOAD = "payload";
    public static final String MINI_APP_ID = "miniAppId";
    public static final String WIDGET_NAME = "widgetName";
    public static final String ESTIMATE_AREAS = "estimateAreas";

    public static final String SILENCE_MSG = "silence_msg";
    /**
     * These equal CODE_5_C, CODE_5_DR and CODE_6_DS, declared further down.
     */
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;

    public static final String GROUP_BILL_PAY_LIST = "group_bill_pay_list";
    public static final String PREF_KEY_GROUP_BILL_FIRST_ENTRY = "pref_key_group_bill_first_entry";

    public static final String REDPACKETS = "redpackets";
    public static final String ENTERPRISE_REDPACKETS_LIST = "enterprise_redpackests_list";
    public static final String ENTERPRISE_B2C_REDPACKETS_LIST = "enterprise_b2c_redpackets_list";
    public static final String SMART_SORT = "smart_sort";
    public static final String ATTACH_WINDOW_ACTION = "attach_window_action";
    /**
     * These are the strings "0" and "1", so they match stored text values, not the ints 0 and 1.
     * FLAG_ON_TEXT_B and FLAG_ON_TEXT_CT hold the same "1".
     */
    public static final String FLAG_OFF_TEXT = "0";
    public static final String FLAG_ON_TEXT = "1";

    public static final String IM_CHAT_INTERACTION = "im_chat_interaction";
    public static final String IM_AT_ID_LIST = "im_at_id_list";
    public static final String IM_SHARE_CALLBACK_ID = "im_share_callback_id";
    public static final String IM_SHARE_CALLBACK_RESULT_CODE = "im_share_callback_result_code";
    public static final String ACTION_IM_SHARE_CALLBACK = "action_im_share_callback";
    /**
     * The general callback keys differ from the share callback keys above only by the "share_"
     * part of their values, so the two sets never collide.
     */
    public static final String IM_CALLBACK_ID = "im_callback_id";
    public static final String IM_CALLBACK_RESULT_CODE = "im_callback_result_code";
    /**
     * These values repeat under other suffixes, such as CODE_2_B and CODE_NEG_1_B. A Java switch
     * rejects two case labels with one value, so only one name per value can appear as a case.
     */
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_NEG_1 = -1;
    /**
     * START, IS, STOP and TRY_UPLOAD each have a matching _RESULT action whose value is their own
     * value plus "_result". SHOW and DISMISS have no result action in this class.
     */
    public static final String ACTION_SHOW_DEPLOYMENT_RECORDING = "action_show_deployment_recording";
    public static final String ACTION_DISMISS_DEPLOYMENT_RECORDING = "action_dismiss_deployment_recording";
    public static final String ACTION_START_DEPLOYMENT_RECORD = "action_start_deployment_record";
    public static final String ACTION_IS_DEPLOYMENT_RECORDING = "action_is_deployment_recording";
    public static final String ACTION_STOP_DEPLOYMENT_RECORD = "action_stop_deployment_record";
    public static final String ACTION_TRY_UPLOAD_DEPLOYMENT_RECORDS = "action_try_upload_deployment_records";
    public static final String ACTION_START_DEPLOYMENT_RECORD_RESULT = "action_start_deployment_record_result";
    public static final String ACTION_IS_DEPLOYMENT_RECORDING_RESULT = "action_is_deployment_recording_result";
    public static final String ACTION_STOP_DEPLOYMENT_RECORD_RESULT = "action_stop_deployment_record_result";
    public static final String ACTION_TRY_UPLOAD_DEPLOYMENT_RECORDS_RESULT = "action_try_upload_deployment_records_result";
    public static final String ORDER_ID = "orderId";
    public static final String FORCE = "force";
    /**
     * These repeat CODE_NEG_1 and CODE_2 exactly.
     */
    public static final int CODE_NEG_1_B = -1;
    public static final int CODE_2_B = 2;

    /**
     * Each of these keys is a separate string and must be set on its own. ALL_ENTERS_HIDE is a key
     * of its own, and nothing in this class ties it to the individual ones.
     */
    public static final String SAVE_TO_PHONE_ENTER_HIDE = "save_to_phone_enter_hide";
    public static final String SEND_AS_TASK_HIDE = "send_as_task_hide";
    public static final String SEND_AS_EMAIL_HIDE = "send_as_email_hide";
    public static final String SEND_PRINT_HIDE = "send_print_hide";
    public static final String SEND_EXTRACT_HIDE = "send_extract_hide";
    public static final String ALL_ENTERS_HIDE = "all_enters_hide";
    public static final String SHOW_WATER_MARK = "show_water_mark";
    public static final String CUSTOM_TITLE = "custom_title";
    public static final String INTENT_KEY_FIND_IN_CHAT = "intent_key_find_in_chat";
    public static final String INTENT_KEY_HIDE_TITLE_BAR_RIGHT_BUTTON = "intent_key_hide_title_bar_right_button";
    public static final String INTENT_KEY_HIDE_INPUT_PANEL = "intent_key_hide_input_panel";
    public static final String INTENT_KEY_ADD_GROUP_BIZ_OBJECT = "intent_key_add_group_biz_object";
    public static final String HIDE_AVATAR = "hide_avatar";

    public static final String FLAG_ON_TEXT_B = "1";
    public static final String INTENT_KEY_CONTAINS_ROBOT = "intent_key_contains_robot";
    public static final String INTENT_KEY_ROBOT_TEXT = "intent_key_robot_text";
    public static final String INTENT_KEY_SHOW_MENU_CREATE = "intent_key_show_menu_create";
    public static final String INTENT_KEY_SHOW_MENU_GUIDE = "intent_key_show_menu_guide";
    public static final String INTENT_KEY_SHOW_ITEM_CREATE = "intent_key_show_item_create";
    public static final String INTENT_KEY_ITEM_TEXT = "intent_key_item_text";
    public static final String INTENT_KEY_ITEM_ACTION_URL = "intent_key_item_action_url";
    public static final String INTENT_KEY_COMPARATOR = "intent_key_comparator";
    public static final String INTENT_KEY_LIST_TIPS = "intent_key_list_tips";
    public static final String INTENT_KEY_CLICK_LIVE = "intent_key_click_live";
    public static final String DT_IM = "dt_im";
    public static final String OPEN_HAPPY_BIRTHDAY = "open_happy_birthday";
    public static final String CONVERSATION_KEY_DRAFT = "conversation_key_draft";

    /**
     * These run from 1 to 5 with no gaps, repeating values already defined above.
     */
    public static final int CODE_1_C = 1;
    public static final int CODE_2_C = 2;
    public static final int CODE_3_C = 3;
    public static final int CODE_4_C = 4;
    public static final int CODE_5_C = 5;

    public static final String INTENT_KEY_IM_FORWARD_MODE = "intent_key_im_forward_mode";
    public static final String INTENT_ACTION_FORWARD_PICK_DATA = "intent_action_forward_pick_data";
    public static final String INTENT_KEY_FORWARD_PICK_DATA = "intent_key_forward_pick_data";
    public static final String INTENT_KEY_PICK_ORG_CONTACT = "intent_key_pick_org_contact";
    public static final String INTENT_KEY_FOR_MINIAPP_MSG = "intent_key_for_miniapp_msg";
    public static final String INTENT_KEY_FORWARD_MINIAPP = "intent_key_forward_miniapp";
    public static final String INTENT_KEY_PICK_CONV_CHOOSE_MODE = "intent_key_pick_conv_choose_mode";
    public static final String INTENT_KEY_IM_FORWARD_HIDE_EDITTEXT = "intent_key_im_forward_hide_edittext";
    public static final String INTENT_KEY_IM_FORWARD_HIDE_NEW_CHAT = "intent_key_im_forward_hide_new_chat";
    public static final String INTENT_KEY_IM_FORWARD_HIDE_SUCCESS_TOAST = "intent_key_im_forward_hide_success_toast";
    public static final String RICH_TEXT_PIC = "rich_text_pic";
    public static final String FORWARD_BIZ_TYPE = "forward_biz_type";

    /**
     * This group holds 0, 1, 2, 8, 9 and 13, and leaves 3 to 7 and 10 to 12 undefined.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1_S = 1;
    public static final int CODE_2_T = 2;
    public static final int CODE_8 = 8;
    public static final int CODE_9_V = 9;
    public static final int CODE_13 = 13;
    public static final String USER_SETTINGS = "user_settings";
    public static final String STREAMLINE_MODE_QUICK_MENU_ENABLED = "streamline_mode_quick_menu_enabled";
    public static final String STREAMLINE_MODE_ENABLED = "streamline_mode_enabled";

    public static final int CODE_12 = 12;
    /**
     * These are short generic values. MSG_ID is "msgId" while MID is "mid", so the two are
     * different keys.
     */
    public static final String CID = "cid";
    public static final String MSG_ID = "msgId";
    public static final String TIME = "time";
    public static final String MID = "mid";
    public static final String URL = "url";

    public static final String AUTH_BIZ_ENTITY = "auth_bizEntity";
    public static final String IM_SHARE_BIZ_TYPE = "im_share_biz_type";

    /**
     * Another run of 0 to 3 plus -1, each value already defined under other names.
     */
    public static final int CODE_0_I = 0;
    public static final int CODE_1_J = 1;
    public static final int CODE_2_K = 2;
    public static final int CODE_3_L = 3;
    public static final int CODE_NEG_1_M = -1;

    /**
     * The value is upper case, unlike nearly every other key here, so it matches only the exact
     * string "CUSTOM_EMOTION".
     */
    public static final String CUSTOM_EMOTION = "CUSTOM_EMOTION";

    public static final String ACTION_EFFICIENT_MODE_CHANGE = "action_efficient_mode_change";
    public static final String INTENT_KEY_EFFICIENT_KEY_OPEN = "intent_key_efficient_key_open";
    public static final String ACTION_EFFICIENT_EXIT = "action_efficient_exit";
    public static final String ACTION_CLOSE_PUSH_TASK_BANNER = "action_close_push_task_banner";
    public static final String IS_MRG_GROUP = "isMrgGroup";
    public static final String FLAG_ON_TEXT_CT = "1";
    public static final String INTENT_KEY_INVERSE_CHOOSE_CONVERSATION = "intent_key_inverse_choose_conversation";
    public static final int CODE_0_CV = 0;
    public static final int CODE_1_CW = 1;
    public static final int CODE_2_CX = 2;

    public static final String INTENT_KEY_IM_FORWARD_EDIT_MODE = "intent_key_im_forward_edit_mode";
    /**
     * CODE_0_CZ and CODE_0_DA, two lines apart, both hold 0.
     */
    public static final int CODE_0_CZ = 0;
    public static final String CONVERSATION_IDS = "conversation_ids";
    public static final int CODE_0_DA = 0;

    public static final int CODE_1_DB = 1;
    public static final int CODE_2_DC = 2;
    public static final int CODE_3_DD = 3;
    /**
     * The template uses the same open_mini_app action as IMSchemeAdapterActivity's prefix, with
     * ddMode set to push. Inside the query value, "=" and "&" are percent-encoded as %3D and %26,
     * so cid and reqMoneyId travel inside that one parameter. The braced tokens are the same text
     * as PLACEHOLDER_CID and PLACEHOLDER_REQ_MONEY_ID.
     */
    public static final String MINI_APP_PUSH_CID_URL = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=MINI_APP_ID_PLACEHOLDER&query=cid%3D{cid}%26reqMoneyId%3D{reqMoneyId}&ddMode=push&source=trial&version=35431";
    /**
     * Same shape as the template above, with groupPayId and creatorUid tokens and an extra page
     * parameter. Its slashes are encoded as %2F, the same form IMSchemeAdapterActivity produces
     * with Uri.encode.
     */
    public static final String MINI_APP_GROUP_PAY_URL = "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=MINI_APP_ID_PLACEHOLDER&query=groupPayId%3D{groupPayId}%26creatorUid%3D{creatorUid}&page=pages%2Fdetail%2Fhome&ddMode=push&source=trial&version=35431";
    /**
     * The URL ends with "cid=", so a value appended directly becomes that parameter's value.
     * Nothing here encodes it, so any reserved characters must be encoded before appending.
     */
    public static final String GRAY_PAY_INTRODUCE_URL = "https://tms.dingtalk.com/markets/dingtalk/graypayintroduce?wh_ttid=phone&cid=";
    /**
     * Each token appears exactly once in its template, unencoded with literal braces, so a plain
     * text replacement swaps one spot.
     */
    public static final String PLACEHOLDER_CID = "{cid}";
    public static final String PLACEHOLDER_REQ_MONEY_ID = "{reqMoneyId}";
    public static final String PLACEHOLDER_GROUP_PAY_ID = "{groupPayId}";
    public static final String PLACEHOLDER_CREATOR_UID = "{creatorUid}";
    public static final String PREF_KEY_LAST_WEEX_NEED_FALLBACK_VERSION = "pref_key_last_weex_need_fallback_version";
    public static final String ITEM_ID = "itemId";

    /**
     * This run covers 1 to 26 but skips 14 and 24. CODE_24 is defined in the later CODE_19 to
     * CODE_24 group.
     */
    public static final int CODE_1_DN = 1;
    public static final int CODE_2_DO = 2;
    public static final int CODE_3_DP = 3;
    public static final int CODE_4_DQ = 4;
    public static final int CODE_5_DR = 5;
    public static final int CODE_6_DS = 6;
    public static final int CODE_7_DT = 7;
    public static final int CODE_8_DU = 8;
    public static final int CODE_9_DV = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12_DY = 12;
    public static final int CODE_13_DZ = 13;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19_EE = 19;
    public static final int CODE_20_EF = 20;
    public static final int CODE_21_EG = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;

    /**
     * This is a different string from STREAMLINE_MODE_ENABLED, so a value stored under one key is
     * not seen when reading the other.
     */
    public static final String STREAMLINE_MODE_ENABLED_V2 = "streamline_mode_enabled_v2";
    public static final String IM_EFFECTIVE_MODE_REFRESH_MINUTES = "im_effective_mode_refresh_minutes";
    public static final String IM_NOT_DISTURB_ONLY_AT_MSGS = "im_not_disturb_only_at_msgs";

    /**
     * These two actions carry a package-style prefix, unlike the bare action names elsewhere in
     * this class, so only code using the full string matches them.
     */
    public static final String ACTION_DD_AUTH_RESULT = "com.alibaba.android.dingtalk.im.action_dd_auth_result";
    public static final String ACTION_DD_AUTH_DATA = "com.alibaba.android.dingtalk.im.action_dd_auth_data";

    public static final String QUICK_PRAISE_DEFAULT_URL = "quick_praise_default_url";

    /**
     * The service-group keys mix snake_case and camelCase values, so each has to be copied exactly
     * as written.
     */
    public static final String SVC_GRP_HAS_ANSWER = "svc_grp_has_answer";
    public static final String SVC_GRP_PROBLEM_FEEDBACK = "svc_grp_problem_feedback";
    public static final String SVC_GRP_PROBLEM_FEEDBACK_DISABLE = "svc_grp_problem_feedback_disable";
    public static final String SVC_GRP_SHOW_TICKET_BTN = "svcGrpShowTicketBtn";
    public static final String SVC_GRP_TICKET_URL = "svcGrpTicketUrl";
    public static final String SVC_GRP_RECOMMEND_ANSWER_URL = "svcGrpRecommendAnswerUrl";
    public static final String SVC_GRP_RECOMMEND_ANSWER_BTN = "svcGrpRecommendAnswerBtn";

    /**
     * These repeat 19 to 21 from the group above and add 24, which that group skips.
     */
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_24 = 24;

    public static final String DING_DRAW_TEXT_MSG_CARD = "ding_draw_text_msg_card";
    public static final String SENDER_IDENTITY = "senderIdentity";
    public static final String DING_BIZ_TYPE = "dingBizType";
    public static final String NEW_PAGE = "newPage";

    public static final String IM_INTENT_KEY_IS_NEW_TASK = "im_intent_key_is_new_task";
    public static final String IM_ACTION_MOVE_TASK_TO_BACK = "im_action_move_task_to_back";


    /**
     * Another 0 to 2 run that duplicates earlier values.
     */
    public static final int CODE_0_DX = 0;
    public static final int CODE_1_DY = 1;
    public static final int CODE_2_DZ = 2;

    public static final String CONVERSATION_FILTER = "conversation_filter";
    public static final String INTENT_KEY_SELECTED_CANCEL = "intent_key_selected_cancel";
    public static final String IM_ACTION_VIDEO_MESSAGE_CLICK = "im_action_video_message_click";
    public static final String LOADING_STATE = "loading_state";

    public static final int CODE_1_ED = 1;
    public static final int CODE_2_EE = 2;
    public static final String OWNER_FLAG = "owner_flag";
    public static final String K_SHOW_CONTACT = "k_show_contact";
    public static final String K_SHOW_MY_GROUPS = "k_show_my_groups";
    public static final String K_SHOW_SEARCH = "k_show_search";
    public static final String INTENT_ACTION_DYNAMIC_DEFAULT_EMOTION_READY = "intent_action_dynamic_default_emotion_ready";
    /**
     * These values keep their "sp_" prefix and camelCase tail, so they don't match keys written
     * without them.
     */
    public static final String SP_MEDIA_AUTH_URL = "sp_mediaAuthUrl";
    public static final String SP_PIC_STATUS = "sp_picStatus";
    public static final String ALL_MEMBERS_CAN_CREATE_MCS_CONF = "allMembersCanCreateMcsConf";
    public static final String INTENT_ACTION_IM_SAVE_EDIT_GROUP_ICON = "intent_action_im_save_edit_group_icon";
    public static final String INTENT_KEY_CUSTOM_GROUP_ICON = "intent_key_custom_group_icon";
    public static final String INTENT_KEY_BIZ_TAG = "intent_key_biz_tag";
    public static final String INTENT_KEY_GROUP_NICK = "intent_key_group_nick";
    public static final String INTENT_KEY_CHAT_PAGE_READ_ONLY = "intent_key_chat_page_read_only";
    /**
     * Despite the name, this is a String key, not a numeric error code.
     */
    public static final String ERROR_CODE_NO_COOP_ADD_MEMBER = "error_code_no_coop_add_member";
    public static final String INTENT_ACTION_EFFICIENT_MODE_FORCE_CHANGED = "intent_action_efficient_mode_force_changed";
    public static final String INTENT_ACTION_EFFICIENT_MODE_FORCE_OPEN = "intent_action_efficient_mode_force_open";
    public static final String MEDIA_ID = "media_id";
    public static final String INTENT_KEY_NO_SELECT = "intent_key_no_select";
    public static final String NO_SELECT = "no_select";
    public static final String CREATE_GROUP_H5 = "create_group_h5";
    public static final String INTENT_KEY_OPEN_WITH_PANEL = "intent_key_open_with_panel";
    public static final String INTENT_KEY_INPUT_CONTENT = "intent_key_input_content";
    public static final String CARD_VERSION = "cardVersion";
    /**
     * CODE_1_EN, CODE_0_EQ and CODE_1_ET are single repeats of 1 and 0.
     */
    public static final int CODE_1_EN = 1;
    public static final String BIZ_CUSTOM_TITLE = "biz_custom_title";
    public static final String BIZ_CUSTOM_ACTION_URL = "biz_custom_action_url";
    public static final int CODE_0_EQ = 0;
    public static final String IM_ACTION_QUICK_REPLY_MARKDOWN = "im_action_quick_reply_markdown";
    public static final String INTENT_KEY_SHARE_SINGLE_IMAGE_USE_URI = "intent_key_share_single_image_use_uri";

    public static final int CODE_1_ET = 1;
    /**
     * CHAT_FILE and CHAT_FILE_V2 are distinct strings, so a value stored under one is not found
     * under the other.
     */
    public static final String CHAT_PIC = "chat_pic";
    public static final String CHAT_LINK = "chat_link";
    public static final String CHAT_FILE = "chat_file";
    public static final String CHAT_FILE_V2 = "chat_file_v2";
    public static final String CHAT_ONLY_PIC = "chat_only_pic";
    public static final String CHAT_SEARCH = "chat_search";
    public static final String CONFIRM_FETCHER = "confirm_fetcher";
    /**
     * INTENT_KEY_TYPE ("intent_key_type") and TYPE ("type") are different keys despite the similar
     * names.
     */
    public static final String INTENT_KEY_TYPE = "intent_key_type";
    public static final String TYPE = "type";
    public static final String INTENT_KEY_IM_GROUP_CONVERSATION_SHOW_MEMBER = "intent_key_im_group_conversation_show_member";
    public static final String INTENT_KEY_IM_GROUP_CONVERSATION_SHOW_SEARCH = "intent_key_im_group_conversation_show_search";
    /**
     * The value is PascalCase, so only the exact "ImmerseContainer" matches.
     */
    public static final String IMMERSE_CONTAINER = "ImmerseContainer";
    public static final String SHOW_MENU_FIRST = "showMenuFirst";
    public static final String SEARCH_MODE_ENABLED = "search_mode_enabled";
    public static final String IS_HOME_SESSION = "is_home_session";
    /**
     * The codes 900 to 908 run without gaps. After them come 1000, 1101, 1300, 1203, 1212, 1500
     * and 1600, which are not in sorted order. With 1602 and the 1700 to 2612 codes at the top,
     * none of the values of 900 and above repeats.
     */
    public static final int CODE_900 = 900;
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;
    public static final int CODE_903 = 903;
    public static final int CODE_904 = 904;
    public static final int CODE_905 = 905;
    public static final int CODE_906 = 906;
    public static final int CODE_907 = 907;
    public static final int CODE_908 = 908;
    public static final int CODE_1000 = 1000;
    public static final int CODE_1101 = 1101;
    public static final int CODE_1300 = 1300;
    public static final String ACTION_MSG_LIST_SCROLL_TO = "action_msg_list_scroll_to";
    public static final String KEY_IS_TO_BOTTOM = "key_is_to_bottom";
    public static final int CODE_1203 = 1203;
    public static final int CODE_1212 = 1212;
    public static final int CODE_1500 = 1500;
    public static final int CODE_1600 = 1600;

    /**
     * 智能i人秘书入口来源
     */
    public enum IntelligentSecretaryFrom {
        /**
         * This source's tag is "state_detail_bottom". For every source the tag differs from the
         * constant's name, so anything that reports the source should use from, not name().
         */
        WORK_STATUS_DETAIL_BOTTOM("state_detail_bottom"),
        // 首页下拉进入智能秘书
        SESSION_PAGE_PULL_DOWN("homepage_pull_down"),
        // 首页搜索框进入智能秘书
        SESSION_PAGE_SEARCH_AREA("search_box_area");

        /**
         * Each constant passes its tag once, when the enum class is initialized, and it is stored
         * unchanged.
         */
        IntelligentSecretaryFrom(String from) {
            this.from = from;
        }

        /**
         * The field is public but final and set only by the constructor, so each source's tag is
         * fixed. The three tags are all different, so a tag identifies exactly one source.
         */
        public final String from;
    }
}
