/*
 * The config switches the app reads through ConfigInterface and the Lemon config: each names its
 * module and key, and may declare the default its callers must pass.
 */
package com.alibaba.android.dingtalk.config.base.constant;

public enum ConfigKey {
    ADD_APP_SPACE_V2(Module.GENERAL, "add_app_space_v2"),
    AT_ALL_2_DING(Module.GENERAL, "at_all_2_ding"),
    AT_ALL_2_GROUP_ANNOUNCEMENT(Module.GENERAL, "at_all_2_group_announcement"),
    CHAT_LISTVIEW_STACK_FROM_BOTTOM_OPT(Module.GENERAL, "chat_listview_stack_from_bottom_opt"),
    CHAT_TOOLBAR_BADGE_ANIMATION(Module.GENERAL, "chat_toolbar_badge_animation"),
    CLEAR_COMMON_RESPONSE_ATMAP(Module.GENERAL, "clear_common_response_atmap"),
    DORAEMON_THREAD_MONITOR(Module.GENERAL, "doraemon_thread_monitor"),
    ENABLE_CIRCLE_IMAGE_ELEVATION_OFFSET_FIX(Module.GENERAL, "enable_circle_image_elevation_offset_fix"),
    ENCRYPT_BOX_STATUS_ENABLE(Module.GENERAL, "encrypt_box_status_enable"),
    FEATURE_ME_CHAT_OWNER_FLAG(Module.GENERAL, "feature_me_chat_owner_flag"),
    GROUP_MUTUAL_TRANSLATE_ENABLE(Module.GENERAL, "group_mutual_translate_enable"),
    GROUP_NOTE_TEXT_ENABLE(Module.GENERAL, "group_note_text_enable"),
    IGNORE_TELE_CONVERSATION_UNREAD(Module.GENERAL, "ignore_tele_conversation_unread"),
    IM_BIZ_TYPE_TAG_ENABLE(Module.IM, "im_biz_type_tag_enable"),
    IM_CHAT_MESSAGE_TOP(Module.IM, "im_chat_message_top"),
    IM_EDU_SYNC_PROTOCOL(Module.IM, "im_edu_sync_protocol"),
    IM_ONE_BOX_PULL_VIEW_FIX_ENABLE(Module.IM, "im_one_box_pull_view_fix_enable"),
    IM_RICH_TEXT_LONG_CLICK(Module.IM, "im_rich_text_long_click"),
    IM_TOP_INTERACTION_RED_PACKET(Module.IM, "im_top_interaction_red_packet"),
    INTERACTIVE_CARD_AGGREGATION(Module.GENERAL, "interactive_card_aggregation"),
    INTERACTIVE_CARD_DX_ENABLE(Module.GENERAL, "interactive_card_dx_enable"),
    INTERACTIVE_CARD_TRANSACTION_ENABLE(Module.GENERAL, "interactive_card_transaction_enable"),
    INTERNAL_CONF(Module.GENERAL, "internal_conf"),
    JSAPI_MEDIA_ID_TO_URL_ENABLE(Module.GENERAL, "jsapi_media_id_to_url_enable"),
    LEGO_DEFAULT_PLUGIN_IMPL_ENABLE(Module.GENERAL, "lego_default_plugin_impl_enable"),
    LEMON_CONFIG_NOTIFICATION_VIBRATE_INTERVAL_ENABLE(Module.GENERAL, "lemon_config_notification_vibrate_interval_enable"),
    LOCATION_FIX_NOT_MAIN_LOOPER(Module.GENERAL, "location_fix_not_main_looper"),
    ME_CHAT_OWNER_FLAG(Module.GENERAL, "me_chat_owner_flag"),
    MSG_CLICK_INTERACTION_READ_V3(Module.GENERAL, "msg_click_interaction_read_v3"),
    MSG_QUICKLY_REPLY_ENABLED(Module.GENERAL, "msg_quickly_reply_enabled"),
    OA_PRESET_WORK_NEW(Module.GENERAL, "oa_preset_work_new"),
    OPEN_CONVERSATION_FROM_HOMEPAGE(Module.GENERAL, "open_conversation_from_homepage"),
    OS_VERSION_FOR_DYNAMIC_GRID_NINE(Module.GENERAL, "os_version_for_dynamic_grid_nine"),
    SCAN_AUTO_SCALE_ENABLE(Module.GENERAL, "scan_auto_scale_enable"),
    SECRETARY_ROBOT(Module.GENERAL, "secretary_robot"),
    SHORTCUT_FILE(Module.GENERAL, "shortcut_file"),
    SHOW_MY_GROUP_NICK(Module.GENERAL, "show_my_group_nick"),
    SOGOU_SEND_EMOTION(Module.GENERAL, "sogou_send_emotion"),
    TAOPAI_SDK_UPGRADE_FOR_SHOOTING_ENABLE(Module.GENERAL, "taopai_sdk_upgrade_for_shooting_enable"),
    UNREAD_COUNT_SYNC(Module.GENERAL, "unread_count_sync"),
    WELCOME_COLLEAGUE(Module.GENERAL, "welcome_colleague");

    private final Module model;
    private final String value;
    private final Boolean defBoolean;
    private final String defString;

    ConfigKey(Module model, String value) {
        this(model, value, null, null);
    }

    ConfigKey(Module model, String value, Boolean defBoolean, String defString) {
        this.model = model;
        this.value = value;
        this.defBoolean = defBoolean;
        this.defString = defString;
    }

    /** The module the key is looked up in. */
    public Module getModel() {
        return model;
    }

    /** The key's name within its module. */
    public String getValue() {
        return value;
    }

    /** The boolean default the key declares, or null when callers give their own. */
    public Boolean getDefBoolean() {
        return defBoolean;
    }

    /** The string default the key declares, or null when callers give their own. */
    public String getDefString() {
        return defString;
    }

    /** Whether a value read once may be kept for the rest of the session; no key asks for that. */
    public boolean isConstantKey() {
        return false;
    }
}
