/*
 * The remote (Gaea) config switches the app reads through GaeaConfigInterface: each names its
 * module and key, and may declare the default its callers must pass.
 */
package com.alibaba.android.dingtalk.config.base.constant;

public enum GaeaConfigKey {
    ATTENDANCE_WEEX_TO_NATIVE(Module.GENERAL, "attendance_weex_to_native"),
    BLESSING_CARD_COMBINE(Module.GENERAL, "blessing_card_combine"),
    CHAT_SCENE_BIRTHDAY_ANIMATOR(Module.GENERAL, "chat_scene_birthday_animator"),
    COMBINE_CHAT_SCENE(Module.GENERAL, "combine_chat_scene"),
    COMBINE_CONSECUTIVE_CLICK(Module.GENERAL, "combine_consecutive_click"),
    COMBINE_SAME_SENDER_MERGE(Module.GENERAL, "combine_same_sender_merge"),
    ENABLE_NEST_BASE_FEATURE_ANDROID(Module.GENERAL, "enable_nest_base_feature_android"),
    ENABLE_SUBTITLE_SETTING(Module.GENERAL, "enable_subtitle_setting"),
    ENABLE_USE_COMMON_MINI_APP_BADGE(Module.GENERAL, "enable_use_common_mini_app_badge"),
    FACE_POSE_ENABLE_USE_BLINKED_STATUS(Module.GENERAL, "face_pose_enable_use_blinked_status"),
    FILE_RECOGNIZE_PATCH(Module.GENERAL, "file_recognize_patch"),
    FLUTTER_STATISTIC_ENABLED(Module.GENERAL, "flutter_statistic_enabled"),
    FORWARD_APPEND_SUPPORT_AT(Module.GENERAL, "forward_append_support_at"),
    FUNC_ACCOUNT_CLOSE_PUSH_SYS_MSG(Module.GENERAL, "func_account_close_push_sys_msg"),
    GENERAL_NEW_UNIFY_POPUP_WINDOW(Module.GENERAL, "general_new_unify_popup_window"),
    GET_USER_FACE_SUPPORT_ARIVER(Module.GENERAL, "get_user_face_support_ariver"),
    GIF_SEARCH_REPLACE(Module.GENERAL, "gif_search_replace"),
    GROUP_ROLE2_NO_ORG_FEATURE_ENABLE(Module.GENERAL, "group_role2_no_org_feature_enable"),
    GROUP_ROLE2_WITH_ORG_FEATURE_ENABLE(Module.GENERAL, "group_role2_with_org_feature_enable"),
    GROUP_ROLE_FEATURE_ENABLE(Module.GENERAL, "group_role_feature_enable"),
    HOMEPAGE_SETTING_ENABLE(Module.GENERAL, "homepage_setting_enable"),
    HYBRID_ENABLE_DX_VIDEO_VIEW(Module.GENERAL, "hybrid_enable_dx_video_view"),
    IM_CARD_ANIM_ENABLE(Module.IM, "im_card_anim_enable"),
    IM_CHAT_PRELOAD(Module.IM, "im_chat_preload"),
    IM_CHAT_TEMPLATE_ENABLE(Module.IM, "im_chat_template_enable"),
    IM_CHAT_TOP_INTERACTION_FOLD(Module.IM, "im_chat_top_interaction_fold"),
    IM_DISABLE_CUSTOM_UNREAD_COUNT(Module.IM, "im_disable_custom_unread_count"),
    IM_DUPLICATE_TEXT_COMBINE_ENABLE(Module.IM, "im_duplicate_text_combine_enable"),
    IM_EFFICIENT_MODE_V2(Module.IM, "im_efficient_mode_v2"),
    IM_EFFICIENT_WORK(Module.IM, "im_efficient_work"),
    IM_ENTER_GROUP_MSG_COMBINE_ENABLE(Module.IM, "im_enter_group_msg_combine_enable"),
    IM_FILE_INTERCONNECT_ENABLE(Module.IM, "im_file_interconnect_enable"),
    IM_GROUP_CATEGORY_SUPPORT_TABS(Module.IM, "im_group_category_support_tabs"),
    IM_INTERACTIVE_CARD_DELAY_UPDATE(Module.IM, "im_interactive_card_delay_update"),
    IM_MESSAGE_NOTIFICATION_ASYNC(Module.IM, "im_message_notification_async"),
    IM_MIX_TEXT_LINK_CARD(Module.IM, "im_mix_text_link_card"),
    IM_MIX_TEXT_LINK_CARD_READ(Module.IM, "im_mix_text_link_card_read"),
    IM_PERSON_STATUS_GUIDE_MESSAGE(Module.IM, "im_person_status_guide_message"),
    IM_RED_PACKET_MSG_COMBINE_ENABLE(Module.IM, "im_red_packet_msg_combine_enable"),
    IM_TRANSLATE_VIEW_OPT(Module.IM, "im_translate_view_opt"),
    IM_VIDEO_RED_PACKET(Module.IM, "im_video_red_packet"),
    JOIN_GROUP_SYSTEM_MSG_COMBINE(Module.GENERAL, "join_group_system_msg_combine"),
    LBS_WUA_GET_FIXED(Module.GENERAL, "lbs_wua_get_fixed"),
    LIGHT_APP_OVERRIDE_INTERCEPT_ENABLE(Module.GENERAL, "light_app_override_intercept_enable"),
    LIST_CONVERSATION_HASMORE(Module.GENERAL, "list_conversation_hasmore"),
    LIST_CONVERSATION_HASMORE_V3(Module.GENERAL, "list_conversation_hasmore_v3"),
    LONG_TEXT_TRANSFER_TO_DOC(Module.GENERAL, "long_text_transfer_to_doc"),
    MOBAN_FRAMEWORK_ENABLE_V3(Module.GENERAL, "moban_framework_enable_v3"),
    MOBAN_PLUGIN_ENABLE_ANDROID(Module.GENERAL, "moban_plugin_enable_android"),
    MSG_3_COLOR_ENABLE(Module.GENERAL, "msg_3_color_enable"),
    NEW_UI_COOPERATE_POPUP_WINDOW(Module.GENERAL, "new_ui_cooperate_popup_window"),
    PREVIEW_SUPPORT_MENU_ENTER_CONFIG_ENABLE(Module.GENERAL, "preview_support_menu_enter_config_enable"),
    QUIC_FILE_VERSION(Module.GENERAL, "quic_file_version"),
    SESSION_ITEM_TIME_DISPLAY_V2(Module.GENERAL, "session_item_time_display_v2"),
    SUPPORT_MORE_MSG_TOPIC(Module.GENERAL, "support_more_msg_topic"),
    TAG_TO_FAVORITE(Module.GENERAL, "tag_to_favorite"),
    USE_ROUND_RECT_AVATAR_ANDROID(Module.GENERAL, "use_round_rect_avatar_android"),
    VOICE_TRANSLATE_OPT(Module.GENERAL, "voice_translate_opt");

    private final Module model;
    private final String value;
    private final Boolean defBoolean;
    private final String defString;

    GaeaConfigKey(Module model, String value) {
        this(model, value, null, null);
    }

    GaeaConfigKey(Module model, String value, Boolean defBoolean, String defString) {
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
