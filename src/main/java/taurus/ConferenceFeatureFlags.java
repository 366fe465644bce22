/*
 * Reads the switches and tuning values that turn conference and call behaviour on or off, each
 * through a stateless static getter that queries its source again on every call. Most getters ask
 * GaeaConfigInterface under the conf namespace and pass a hard-coded fallback, either directly or
 * through the two readBool helpers near the end. Others read MainModuleInterface lemon values,
 * ContactInterface switches, FeatureSwitchManager, PreferenceStore, resource booleans or
 * ConfSettings. Numeric and list settings arrive as strings and are parsed, clamped or split here
 * before callers see them. Some getters combine several switches with SDK level, tablet form, run
 * mode or login state. A tail of methods return fixed values, and some getters use them as gates.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;

import java.util.HashMap;
import java.util.Map;

import owt.base.OwtClientConfig;
import owt.base.GrayConfigProvider;

/**
 * 视频会议使用的开关
 */
public class ConferenceFeatureFlags {
    /**
     * Namespace for almost every GaeaConfigInterface read in this class and for the lemon reads of
     * conf keys. It is also the namespace that readBoolDefaultFalse and readBoolDefaultTrue always
     * use. Changing this text would send all of those lookups to a different namespace at once, so
     * the getters would silently fall back to their defaults.
     */
    public static final String CONF_NAMESPACE = "conf";
    /**
     * Each key constant's string value is the exact text looked up in the config source, and the
     * Java name is only a handle. Renaming a constant is harmless, but editing a single character
     * of its string makes the matching getter read a different entry, which usually means it
     * returns its fallback.
     */
    private static final String CLOSE_REALTIME_HOLMES_WITH_NEW_EVENT = "close_realtime_holmes_with_new_event";

    /**
     * Read by isEnableSelfUnmuteUi with true as the fallback, so the behaviour stays on when
     * nothing is configured.
     */
    private static final String ENABLE_SELF_UNMUTE_UI = "enable_self_unmute_ui";

    private static final String SUSPEND_WINDOW_SECURITY_BEFORE_SCREENCAST = "suspend_window_security_before_screencast";

    private static final String INCREASE_BATTERY_STATS = "increase_battery_stats";
    private static final String ENABLE_TRANS_TO_ROOMS_V2 = "enable_trans_to_rooms_v2";
    private static final String FIX_HOMES_ARGS = "fix_homes_args";
    private static final String FIX_METRIC_HOMES = "fix_metric_homes";
    private static final String ENABLE_OFF_PEAK_CONF = "enable_off_peak_conf";
    private static final String CLICK_CONF_POP_TO_DISMISS = "click_conf_pop_to_dismiss";
    private static final String ENABLE_CUSTOM_SOUND = "enable_custom_sound";
    private static final String QUERY_CONTACT_DELETIONS_OFFLINE = "query_contact_deletions_offline";
    private static final String FIX_CHECK_PERMISSION_BACKGROUND = "fix_check_permission_background";
    /**
     * Holds a number as text. getPoorNetworkRemindInterval reads it as a string and converts it to
     * an int, rather than reading a typed value.
     */
    private static final String POOR_NETWORK_REMIND_INTERVAL = "poor_network_remind_interval";

    private static final String ADD_SCREEN_SIZE_STATISTIC = "add_screen_size_statistic";

    private static final String FIX_MIC_ICON_MEM_LEAK = "fix_mic_icon_mem_leak";

    private static final String FIX_ANDROIDX_FRAGMENT_ANIME_CRASH_RELIABLE_ANDROID = "fix_androidx_fragment_anime_crash_reliable_android";


    private static final String PRE_JOIN_INPUT_NICK = "pre_join_input_nick";

    /**
     * Several keys from here on carry numeric and platform suffixes in their text. Those suffixes
     * are part of the lookup key, so they must be kept exactly as written.
     */
    private static final String OPT_CONF_CONNECT_ERROR_PROMPT = "opt_conf_connect_error_prompt_0316_android";
    private static final String ENABLE_CONF_MIGRATE = "enable_conf_migrate_1114_android";
    private static final String FIX_PRIOR_SPEAKER_SWITCH = "fix_prior_speaker_switch_1213_android";
    private static final String FIX_LARGE_NODE_RESELECT_0223_ANDROID = "fix_large_node_reselect_0223_android";
    private static final String OPT_WAKE_LOCK_0223_ANDROID = "opt_wake_lock_0223_android";
    private static final String FIX_LOGOUT_IN_WAITING_ROOM_0223_ANDROID = "fix_logout_in_waiting_room_0223_android";
    private static final String FIX_CONF_HOME_BANNER_0223_ANDROID = "fix_conf_home_banner_0223_android";
    private static final String FIX_DISPLAY_MODE_CHANGE_0316_ANDROID = "fix_display_mode_change_0316_android";
    private static final String REMOVE_MAIN_ORG_DEPENDENCY_0615_ANDROID = "remove_main_org_dependency_0615_android";
    private static final String OPT_WAITING_ROOM_PRIVILEGE_GUIDE_0504_ANDROID = "opt_waiting_room_privilege_guide_0504_android";
    private static final String DISABLE_SPEAKER_NODE_PROVIDER_IN_P2P_0525_ANDROID = "disable_speaker_node_provider_in_p2p_0525_android";

    private static final String OPT_PURCHASE_GUIDE_0504_ANDROID = "opt_purchase_guide_0504_android";
    private static final String HIDE_INCOMING_CALL_TITLE_0504_ANDROID = "hide_incoming_call_title_0504_android";
    private static final String FIX_SPEAKER_LEAVE_CONF_0504_ANDROID = "fix_speaker_leave_conf_0504_android";
    private static final String FIX_BIZ_URL_CHANNEL_0525_ANDROID = "fix_biz_url_channel_0525_android";
    private static final String FIX_WAITING_FRAGMENT_NOT_ACTIVE_0525_DEV_ANDROID = "fix_waiting_fragment_not_active_0525_dev_android";
    private static final String DISABLE_NON_HOST_COUNT_DOWN_DIALOG_0615_ANDROID = "disable_non_host_count_down_dialog_0615_android";
    private static final String OPT_CREATE_CONF_TITLE_TEXT_SIZE_0615_ANDROID = "opt_create_conf_title_text_size_0615_android";
    private static final String DECOR_FRAGMENT_SYNC_COMMIT_0615_ANDROID = "decor_fragment_sync_commit_0615_android";
    private static final String HIDE_SCREENCAST_NODE_IN_GALLERY_0706_ANDROID = "hide_screencast_node_in_gallery_0706_android";

    private static final String ENABLE_COUNT_DOWN_AFTER_JOIN_0727_ANDROID = "enable_count_down_after_join_0727_android";
    private static final String OPT_SCREENCAST_BAR_0727_ANDROID = "opt_screencast_bar_0727_android";
    private static final String OPT_SCREENCAST_WAKE_LOCK_0727_ANDROID = "opt_screencast_wake_lock_0727_android";
    private static final String FIX_CAMERA_REVERSE_BUTTON_0727_ANDROID = "fix_camera_reverse_button_0727_android";

    private static final String FIX_LARGE_CONF_MEMBER_MANAGER = "fix_large_conf_member_manager";
    private static final String HIDE_DUPLICATE_MENU = "hide_duplicate_menu";
    private static final String FIX_MIC_SHOW_0525 = "fix_mic_show_0525";
    private static final String ENABLE_JUMP_LIVE_HOME_PAGE_0706_ANDROID = "enable_jump_live_home_page_0706_android";

    private static final String KEY_SHOW_MASTER_COMPANY_NAME = "key_show_master_company_name";
    private static final String ADD_GROUP_NICKNAME_0316_ENABLE = "add_group_nickname_0316_enable";
    private static final String FIX_UPDATE_TAB_ON_WIDTH_CHANGE_0316 = "fix_update_tab_on_width_change_0316";

    private static final String ENABLE_PHONE_AUTO_ORIENTATION_V4_ANDROID = "enable_phone_auto_orientation_v4_android";

    /**
     * Second namespace in this class. It is used for several lemon reads such as
     * isPowerfulFloatEnabled and isRemindMe, and for three GaeaConfigInterface reads
     * (isTeleVoipConnectTimeoutRemoveVipAlarm, isMissedCallMonitor,
     * isShouldQueryVoipEngineIndexCommon). stripVoipPrefix also builds its prefix from it, so
     * changing this value changes both the namespace and the prefix that gets stripped.
     */
    public static final String VOIP_NAMESPACE = "voip";

    private static final String IGNORE_CLASS_ROOM_ABORT_HOLMES = "ignore_class_room_abort_holmes";
    private static final String APP_MEMORY_STATISTIC = "dingtalk_app_memory_statistic";
    private static final String APP_MEMORY_SAMPLING_PERIOD = "dingtalk_app_memory_sampling_period";
    private static final String LWP_NET_STAT_UPLOAD = "lwp_net_stat_upload";
    private static final String ALARM_WITH_DETECT_NETWORK_V2 = "alarm_with_detect_network_v2";
    private static final String ALARM_FILTERED_BY_DETECT_NETWORK_V2 = "alarm_filtered_by_detect_network_v2";
    private static final String DETECT_NETWORK_AFTER_CONF_END_V2 = "detect_network_after_conf_end_v2";
    private static final String NETWORK_DIAGNOSIS_V10_ANDROID = "network_diagnosis_v10_android";
    private static final String NETWORK_DIAGNOSIS_PUSH_V10_ANDROID = "network_diagnosis_push_v10_android";
    private static final String NETWORK_DIAGNOSIS_LOG_V10_ANDROID = "network_diagnosis_log_v10_android";
    private static final String STATISTIC_CHANNEL_STATE = "statistic_channel_state";
    private static final String DROP_MCS_LOG_APP_SERVER_ANDROID = "drop_mcs_log_app_server_android";
    private static final String MOZI_BEAUTIFY_DEFAULT_ENABLED_GAEA = "mozi_beautify_default_enabled_gaea";
    private static final String ROOMS_ABORT_REPORT_ENABLED = "rooms_abort_report_enabled";
    private static final String TIP_POPUP_LAZY_CREATE_VIEW_V2_ANDROID = "tip_popup_lazy_create_view_v2_android";
    private static final String MOZI_HOWLING_DETECT_ENABLED_GAEA = "mozi_howling_detect_enabled_gaea";
    private static final String SERVER_EXCEPTION_QUIT_ALERT_ENBLED = "server_exception_quit_alert_enbled";
    private static final String MIUI_AUDIO_ERROR_ALERT = "miui_audio_error_alert";
    private static final String AUDIO_ERROR_RING_ENABLE = "audio_error_ring_enable";
    private static final String MCS_SPEAKER_ALERT_OPTIMISED_V2 = "mcs_speaker_alert_optimised_v2";
    private static final String FIX_NOTIFICATION_ICON_20221103 = "fix_notification_icon_20221103";
    private static final String OPT_LIVE_STATUS_FETCH = "opt_live_status_fetch";
    private static final String DETECT_ANR_OCCUR = "detect_anr_occur";
    private static final String ENABLE_CONF_SHARE_PRIVACY_TIP_ANDROID = "enable_conf_share_privacy_tip_android";
    private static final String FIX_AUDIO_CONF_SCREEN_SHARE = "fix_audio_conf_screen_share";
    private static final String FIX_UNRESPONSIVE_ALL_WATCH = "fix_unresponsive_all_watch";
    private static final String CONVERSATION_GROUP_CONF_TITLE = "conversation_group_conf_title";
    private static final String ENABLE_CONF_END_AD = "enable_conf_end_ad";
    private static final String FIX_BACKGROUND_APPLY_SPEAK = "fix_background_apply_speak";
    private static final String FIX_FORBID_UNMUTE_SELF = "fix_forbid_unmute_self";
    private static final String FIX_NODE_SELECT = "fix_node_select";
    private static final String DISABLE_FLASH_SHARE_ANDROID = "disable_flash_share_android";
    private static final String LAZY_CREATE_FLASH_SHARE_HELPER = "lazy_create_flash_share_helper";
    private static final String TELE_VOIP_CONNECT_TIMEOUT_REMOVE_VIP_ALARM_V2 = "tele_voip_connect_timeout_remove_vip_alarm_v2";
    private static final String ADD_MEMBER_LIMIT_OPT_V2 = "add_member_limit_opt_v2";
    private static final String XPN_SERVICE_ENABLED_V2 = "xpn_service_enabled_v2";
    private static final String POWERFUL_FLOAT_ENABLED = "powerful_float_enabled";
    private static final String JOIN_WITH_PASSWORD_ENABLED = "join_with_password_enabled";
    private static final String VOIP_TO_BIZ_CALL_V2_ANDROID = "voip_to_biz_call_v2_android";
    private static final String MCS_AUDIO_CONF_GAEA = "mcs_audio_conf_gaea";
    private static final String OPT_CONF_MENU_ORDER_V2 = "opt_conf_menu_order_v2";
    /**
     * Stores a version number as text. getMinOsVersionToIncreaseFd reads it through the lemon
     * source under conf and parses it with a default the caller supplies.
     */
    private static final String MIN_OS_VERSION_TO_INCREASE_FD = "min_os_version_to_increase_fd";
    /**
     * getMoziSfuChannelLimit reads this as text and turns it into an int, falling back to 12.
     */
    private static final String MOZI_SFU_CHANNEL_LIMIT = "mozi_sfu_channel_limit";
    private static final String MOZI_FORCE_MUTE_ENABLED_GAEA = "mozi_force_mute_enabled_gaea";
    private static final String SHOW_CONF_LIVE_ENTRY_V2 = "show_conf_live_entry_v2";
    private static final String MOZI_USE_BEAUTIFY_V2P1_ANDROID_GAEA = "mozi_use_beautify_v2p1_android_gaea";
    private static final String MOZI_OPENSLES_BLACKLIST = "mozi_opensles_blacklist";
    private static final String MOZI_SHARE_DIALOG_V3_GAEA = "mozi_share_dialog_v3_gaea";
    private static final String FIX_PHONE_CONF_MEMBER_ADD_V2 = "fix_phone_conf_member_add_v2";
    private static final String MULTI_PRO_MUTE_ALL_ENABLED = "multi_pro_mute_all_enabled";
    private static final String SHOW_VIDEO_CONF_DETAIL_ANDROID = "show_video_conf_detail_android";
    private static final String OPT_GROUP_CONF_MEMBER_ADD_V2 = "opt_group_conf_member_add_v2";
    private static final String LANDSCAPE_MUTE_ENABLED_ANDROID_GAEA = "landscape_mute_enabled_android_gaea";
    private static final String EXTERNAL_USER_ENABLED_ANDROID_GAEA = "external_user_enabled_android_gaea";
    private static final String HOME_CODE_ENTRY_ENABLED_GAEA = "home_code_entry_enabled_gaea";
    /**
     * Holds a list separated by semicolons. getPreferSoftDecoderWhitelist splits it into an array,
     * or returns the caller's default array when the text is empty.
     */
    private static final String PREFER_SOFT_DECODER_WHITELIST = "prefer_soft_decoder_whitelist";
    private static final String ENTRY_CONF_TOAST_LIMIT_CNT_V2_ANDROID = "entry_conf_toast_limit_cnt_v2_android";
    private static final String OPEN_CAMERA_WHEN_VIDEO_TALK_INCOMING_V2 = "open_camera_when_video_talk_incoming_v2";
    private static final String SHOULD_QUERY_VOIP_ENGINE_INDEX_COMMON = "should_query_voip_engine_index_common";
    private static final String OPT_PAD_PRE_LAYOUT_ANDROID = "opt_pad_pre_layout_android";
    private static final String FIX_SHOW_NICKNAME_0202 = "fix_show_nickname_0202";
    private static final String FIX_SHOW_TAB_0223 = "fix_show_tab_0223";
    private static final String WATERMARK_CHANGE_TO_FRAGMENT_ENABLE_ANDROID = "watermark_change_to_fragment_enable_android";
    private static final String TAB_MENU_MANAGER_OPT_0504_ANDROID = "tab_menu_manager_opt_0504_android";
    private static final String JOIN_CONF_ATTRIBUTE_ENABLE_ANDROID = "join_conf_attribute_enable_android";
    private static final String P2P_SCREEN_CAST_MAX_BITRATE = "p2p_screen_cast_max_bitrate";
    private static final String ENABLE_P2P_PRO_SUBCODE = "enable_p2p_pro_subcode";
    private static final String VIDEO_UI_V2 = "video_ui_v2";
    private static final String CONVERSATION_CELL_CONF_STATUS = "conversation_cell_conf_status";
    private static final String REMIND_ME = "remind_me";
    private static final String REMOTE_RECEIVE_PSTN_SHOW_TIPS = "remote_receive_pstn_show_tips";
    private static final String T_CALL_EACH_OTHER = "t_call_each_other";
    private static final String VCONF_SDK_USGID2 = "vconf_sdk_usgid2";
    private static final String GROUP_SELECT_TYPE_FIRST = "group_select_type_first";
    private static final String REMOVE_MAINLAND_STATE_CODE_ENABLED = "remove_mainland_state_code_enabled";
    private static final String QR_VIDEOCONF_HIDE_HOSTUSER = "qr_videoconf_hide_hostuser";
    private static final String VIRTUAL_VOLUME_ENABLED = "virtual_volume_enabled";
    private static final String PRIORITIZE_AVCALL_IN_CALL_MENU_V2 = "prioritize_avcall_in_call_menu_v2";
    private static final String INTER_STATE_CODE_NECESSARY = "inter_state_code_necessary";
    private static final String MOZI_TEXTURE_RENDER_ENABLED_GAEA = "mozi_texture_render_enabled_gaea";
    private static final String UPDATE_PHONE_CONTACTS_LIMITED_V2 = "update_phone_contacts_limited_v2";
    private static final String OPTIMIZE_NOTIFY_WHEN_FLOATING_V2 = "optimize_notify_when_floating_v2";
    private static final String MISSED_CALL_MONITOR = "missed_call_monitor";
    private static final String TELE_CONF_ADD_MEMBER_FROM_CONTACT_V2 = "tele_conf_add_member_from_contact_v2";
    private static final String MOZI_PSTN_SHARE_ENABLED_V3_GAEA = "mozi_pstn_share_enabled_v3_gaea";
    /**
     * Protected rather than private. It is read by isUseMultiFrameRenderForPager as a string
     * holding a minimum SDK level, with "14" as both the string fallback and the parse fallback.
     */
    protected static final String SUPPORT_MULTI_FRAME_RENDER_MIN_SDK = "support_multi_frame_render_min_sdk";
    private static final String SHOW_PSTN_STATUS_IN_VIDEO_CONF = "show_pstn_status_in_video_conf";
    private static final String DISABLE_PROXIMITY_BACKGROUND = "disable_proximity_background";
    private static final String ENABLE_CONF_HISTORY_LOAD_MORE = "enable_conf_history_load_more";
    private static final String ENABLE_CONF_HISTORY_INITIALIZATION_OPTIMIZATION = "enable_conf_history_initialization_optimization";
    private static final String OPT_CLOUD_CALL_USER_INFO_DISPLAY = "opt_cloud_call_user_info_display";
    private static final String OPT_CLOUD_CALL_RECORD_DISPLAY_V2 = "opt_cloud_call_record_display_V2";
    private static final String OPT_CONF_PSTN_INTERRUPT = "opt_conf_pstn_interrupt";
    private static final String DISABLE_INTERRUPTIVE_TIPS_0615_ANDROID = "disable_interruptive_tips_0615_android";
    private static final String ROOM_CODE_LENGTH_INFO = "room_code_length_info";
    private static final String AUTO_REQUEST_ROOM_CODE = "auto_request_room_code";
    private static final String CHECK_DISPLAY_STATE_ENABLED = "check_display_state_enabled";
    private static final String CHECK_ROOM_CODE_LENGTH_ON_USER_CLICK = "check_room_code_length_on_user_click";
    private static final String HOME_TAB_SWITCH_ANDROID = "home_tab_switch_android";
    private static final String OPEN_PROXIMITY_IN_CONF = "open_proximity_in_conf";
    private static final String CALL_ACTION_LIST_ACTIVITY_ENABLED = "call_action_list_activity_enabled";
    private static final String CLOSE_CAMERA_WHEN_VIDEO_CONF_INCOMING = "close_camera_when_video_conf_incoming";
    private static final String USE_CONF_RECORD_DETAIL_V2_ANDROID = "use_conf_record_detail_v2_android";
    private static final String USE_TOAST_ABOVE = "use_toast_above";
    private static final String SINGLE_TALK_RINGTONE_AFTER_RUNNING = "single_talk_ringtone_after_running";
    private static final String AUDIO_DEVICE_DEFAULT_CONFIG_LABEL = "audio_device_default_config_label";
    private static final String CHECK_SYSTEM_MIC_MUTED_V2 = "check_system_mic_muted_v2";
    private static final String RECALL_FEEDBACK_ENABLE = "recall_feedback_enable";
    private static final String TELE_VIDEO_TALK_RECALL_FEEDBACK_ENABLE = "tele_video_talk_recall_feedback_enable";
    /**
     * Legacy ratio key. Each getTele...CommonFeedbackRatio method reads the matching _v2 key first
     * and reads one of these older keys only when the v2 text is empty.
     */
    private static final String TELE_AUDIO_CONF_COMMON_FEEDBACK_RATIO = "tele_audio_conf_common_feedback_ratio";
    private static final String TELE_VIDEO_CONF_COMMON_FEEDBACK_RATIO = "tele_video_conf_common_feedback_ratio";
    private static final String MOZI_AUDIO_TALK_ENABLE_V2_ANDROID = "mozi_audio_talk_enable_v2_android";
    private static final String SCREEN_OFF_NOTIFICATION_ANDROID = "screen_off_notification_android";
    private static final String MOZI_ENTER_VIDEO_TALK_BY_VIDEO_ENABLE_V2_ANDROID = "mozi_enter_video_talk_by_video_enable_v2_android";
    private static final String IS_TELE_CONF_NOISE_SUPPRESS_ENABLE_ANDROID_GAEA = "is_tele_conf_noise_suppress_enable_android_gaea";
    private static final String RUNNING_CONTOL_HANGUP_MIDDLE_ANDROID_GAEA = "running_contol_hangup_middle_android_gaea";
    private static final String JUMP_CONF_DETAIL_VIA_MINIAPP_V2_ANDROID = "jump_conf_detail_via_miniApp_v2_android";
    private static final String OPT_VOIP_USER_REGISTER_V2 = "opt_voip_user_register_v2";
    private static final String ROOM_ENABLED_GAEA = "room_enabled_gaea";
    private static final String OPT_CONF_INCOMING_RING = "opt_conf_incoming_ring";
    private static final String USE_GET_ACCESS_INFO_GAEA = "use_get_access_info_gaea";
    private static final String MOZI_DOOR_GUARD_ENABLE = "mozi_door_guard_enable";
    private static final String RECORD_NICK_PROTECTED_V3 = "record_nick_protected_v3";
    private static final String USE_RINGTONE_MODE_WHEN_RINGING_V2 = "use_ringtone_mode_when_ringing_v2";
    private static final String CONFERENCE_CONTROL_ENSURE_V2 = "conference_control_ensure_v2";
    private static final String STATISTIC_BATTERY_ENABLED = "statistic_battery_enabled";
    private static final String CONFIG_CONF_MODE_ENTRY_GAEA = "config_conf_mode_entry_gaea";
    private static final String CONFIG_HOME_BIZ_ENTRY_GAEA = "config_home_biz_entry_gaea";
    private static final String USE_CELLULAR_TIPS_ENABLED = "use_cellular_tips_enabled";
    private static final String OFFLINE_AUTO_DELETE_CONTACTS = "offline_auto_delete_contacts";
    private static final String MCS_DURATION_SUMMARY_STATISTIC = "mcs_duration_summary_statistic";
    /**
     * Read as text by getPstnRingingTipsDuration. Any parsed result that is not positive is
     * replaced by 15000.
     */
    private static final String PSTN_RINGING_TIPS_DURATION = "pstn_ringing_tips_duration";
    private static final String SHOW_REMOTE_POOR_NETWORK = "show_remote_poor_network";
    private static final String SHOW_ACCEPT_SLOW_TIPS = "show_accept_slow_tips";
    private static final String HIDE_FLOAT_ACTION_BUTTON = "hide_float_action_button";
    private static final String ENABLE_PRE_JOIN_CONF_V4_V2 = "enable_pre_join_conf_v4_v2";
    private static final String ENABLE_PSTN_INTERRUPT_RINGTONE = "enable_pstn_interrupt_ringtone";
    public static final String DISABLE_MIC_AND_CAMERA_STATUS_TOAST = "disable_mic_and_camera_status_toast";
    private static final String COMMON_CONF_FEEDBACK_MAX_TIMES = "common_conf_feedback_max_times";
    private static final String DISABLE_CONF_RESULT_PAGE_WHEN_PERFORMANCE_BAD = "disable_conf_result_page_when_performance_bad";
    private static final String FIX_TAB_MARGIN_IN_SPLIT_SCREEN = "fix_tab_margin_in_split_screen";
    private static final String DISABLE_USE_FLASH_MEETING_0505_ANDROID = "disable_use_flash_meeting_0505_android";
    private static final String ENABLE_VIDEO_CONF_LIVE_SYNC_ANDROID = "enable_video_conf_live_sync_android";
    private static final String FIX_AUDIO_TALK_STATUS_BAR_WHITE_BLOCK = "fix_audio_talk_status_bar_white_block";
    private static final String FIX_BOTTOM_TAB_WIDTH_ANDROID = "fix_bottom_tab_width_android";
    private static final String HIDE_NEW_USER_GUIDE_WHEN_VIEW_GONE = "hide_new_user_guide_when_view_gone";
    private static final String FIX_SHARE_INFO_BAR_NICK_TOO_LONG_0707_ANDROID = "fix_share_info_bar_nick_too_long_0707_android";
    private static final String SHOW_FEEDBACK_OLD_ANDROID = "show_feedback_old_android";
    private static final String FIX_SCREENSHARE_LOADING_OVERLAPPED = "fix_screenshare_loading_overlapped";
    private static final String DISABLE_AUDIO_SHARE_MEMORY = "disable_audio_share_memory";
    private static final String HOOK_SELF_PROCESS_KILLING_V3 = "hook_self_process_killing_v3";
    private static final String MCS_PROCESS_WARM_UP_V2 = "mcs_process_warm_up_v2";
    private static final String JOIN_CONF_SOURCE_ENABLE_ANDROID = "join_conf_source_enable_android";
    private static final String EDU_USER_CAMERA_RESOLUTION = "edu_user_camera_resolution";
    private static final String LAZY_LOAD_STATISTIC_MODULE = "lazy_load_statistic_module";
    private static final String TELE_VIDEO_TALK_COMMON_FEEDBACK_RATIO = "tele_video_talk_common_feedback_ratio";
    private static final String TELE_AUDIO_CONF_COMMON_FEEDBACK_RATIO_V2 = "tele_audio_conf_common_feedback_ratio_v2";
    private static final String TELE_VIDEO_CONF_COMMON_FEEDBACK_RATIO_V2 = "tele_video_conf_common_feedback_ratio_v2";
    private static final String TELE_VIDEO_TALK_COMMON_FEEDBACK_RATIO_V2 = "tele_video_talk_common_feedback_ratio_v2";
    /**
     * The two recall intervals here are returned to callers as raw strings with numeric default
     * text, and any parsing happens in the caller.
     */
    private static final String QUICK_RECALL_INTERVAL = "quick_recall_interval";
    private static final String VIDEO_TALK_QUICK_RECALL_INTERVAL = "video_talk_quick_recall_interval";
    private static final String VIDEO_TALK_REDAIL_FEEDBACK_COUNT = "video_talk_redail_feedback_count";
    private static final String AUDIO_TALK_REDAIL_FEEDBACK_COUNT = "audio_talk_redail_feedback_count";
    private static final String SAVE_PHONE_MD5_V2 = "save_phone_md5_v2";
    private static final String PHONE_NUMBER_DUPLICATE_REMOVAL = "phone_number_duplicate_removal";
    private static final String PROXIMITY_SENSOR_CONTINUE = "proximity_sensor_continue";
    private static final String SHOW_LOCAL_CONTACT_AT_HOME = "show_local_contact_at_home";
    private static final String TELE_NOTIFY_SWITCH_V2 = "tele_notify_switch_v2";
    private static final String F_TELE_VOIP_DING_V2 = "f_tele_voip_ding_v2";
    private static final String GROUP_CONF_PERMISSION_V2_ANDROID = "group_conf_permission_v2_android";
    private static final String ENABLE_CONF_LIGHTING_CAPTURE = "enable_conf_lighting_capture";
    private static final String DOCUMENT_SUPPORT_CUSTOM_RESOLUTION_0816_ANDROID = "document_support_custom_resolution_0816_android";
    private static final String ENABLE_CONF_SUMMARY_ENTRY_0816_ANDROID = "enable_conf_summary_entry_0816_android";
    private static final String ENABLE_INIT_PUSH_AFTER_INIT_EIGINE_ANDROID = "enable_init_push_after_init_eigine_android";
    private static final String TELE_CONF_ENABLE_DANMAKU_V2_ANDROID = "tele_conf_enable_danmaku_v2_android";
    private static final String THREAD_TIME_MONITOR_ENABLED = "thread_time_monitor_enabled";
    private static final String ENABLE_FLASH_SERIES_GUIDE = "enable_flash_series_guide";
    private static final String CO_HOST_INTERNAL_CONF_ENABLE = "co_host_internal_conf_enable";
    private static final String ENABLE_PICKUP_CALL_PREVIEW_SELF_V2_ANDROID = "enable_pickup_call_preview_self_v2_android";
    private static final String ENBALE_PICKUP_SHOW_CALLER_INFO_ANDROID = "enbale_pickup_show_caller_info_android";
    private static final String ENABLE_SEND_CONF_STATE_BROADCAST_ANDROID = "enable_send_conf_state_broadcast_android";
    public static final String CONFIG_PROJECTION_IN_VIDEOCONF_V3_ANDROID = "config_projection_in_videoconf_v3_android";
    /**
     * Third namespace. It is used only by isEnableP2pProSubcode (GaeaConfigInterface) and
     * isQrVideoconfHideHostuser (lemon), so those two keys are never looked up under conf.
     */
    private static final String SDEVICE_NAMESPACE = "sdevice";
    private static final String HOLMES_STREAM_COMMIT_OPT = "holmes_stream_commit_opt";
    /**
     * Read by getMcsStatisticSampleInterval, which parses it with a 10000 fallback and then raises
     * the result to at least 1000.
     */
    private static final String MCS_STATISTIC_SAMPLE_INTERVAL = "mcs_statistic_sample_interval";
    private static final String HOLMES_ENABLED_V2 = "holmes_enabled_v2";
    private static final String HOLMES_ONLY_ANDROID_V2 = "holmes_only_android_v2";
    private static final String ENABLE_HOLMES_TRACE_V2 = "enable_holmes_trace_v2";
    private static final String INVOKE_FREQUENT_OPTIMIZE_V2_ANDROID = "invoke_frequent_optimize_v2_android";
    private static final String OPT_CONF_DURATION_DISPLAY_V2_ANDROID = "opt_conf_duration_display_v2_android";
    private static final String WATCH_ANR = "watch_anr";
    private static final String USE_MULTI_FRAME_RENDER_FOR_PAGER_V3 = "use_multi_frame_render_for_pager_v3";
    private static final String ALERT_VIP_ALARM = "alert_vip_alarm";
    private static final String ALARM_DEFAULT_REPORT_NETWORK_V2 = "alarm_default_report_network_v2";
    private static final String RECORD_PERMISSION_CHECK_OPT_V2 = "record_permission_check_opt_v2";
    private static final String OPT_CHECK_SELF_PERMISSION = "opt_check_self_permission";
    private static final String OPT_MOZI_PERMISSION_CHECK_V2 = "opt_mozi_permission_check_v2";
    private static final String MOZI_STICKY_ENABLED_GAEA = "mozi_sticky_enabled_gaea";
    private static final String OPT_SELF_SIGNAL_LEVEL_V2 = "opt_self_signal_level_v2";
    private static final String SIP_MCU_PASSPORT_ENABLE_ANDROID = "sip_mcu_passport_enable_android";
    private static final String ENABLE_HOLMES_ALL_USER_UPLOAD_V3 = "enable_holmes_all_user_upload_v3";

    /**
     * Each getter fetches GaeaConfigInterface.getInstance() anew and keeps no result. A remotely
     * changed value therefore shows up on the next call, and callers must not assume two calls
     * return the same value.
     */
    public static boolean isCloseRealtimeHolmesWithNewEvent() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CLOSE_REALTIME_HOLMES_WITH_NEW_EVENT, false);
    }

    /**
     * The fallback is true, so without a configured entry the self-unmute UI is treated as
     * enabled.
     */
    public static boolean isEnableSelfUnmuteUi() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_SELF_UNMUTE_UI, true);
    }

    public static boolean isSuspendWindowSecurityBeforeScreencast() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SUSPEND_WINDOW_SECURITY_BEFORE_SCREENCAST, false);
    }

    public static boolean isIncreaseBatteryStats() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, INCREASE_BATTERY_STATS, false);
    }

    /**
     * The fallback is true; only an explicit false in the conf namespace turns this off.
     */
    public static boolean isEnableTransToRoomsV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_TRANS_TO_ROOMS_V2, true);
    }

    public static boolean isFixHomesArgs() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_HOMES_ARGS, true);
    }

    /**
     * Unlike isFixHomesArgs just above, this one falls back to false, so the two related keys
     * start in opposite states.
     */
    public static boolean isFixMetricHomes() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_METRIC_HOMES, false);
    }

    /**
     * Goes through readBoolDefaultFalse, which is the same as calling getBooleanValue under
     * CONF_NAMESPACE with false as the fallback.
     */
    public static boolean isOffPeakConfEnabled() {
        return readBoolDefaultFalse(ENABLE_OFF_PEAK_CONF);
    }

    public static boolean isClickConfPopToDismiss() {
        return readBoolDefaultFalse(CLICK_CONF_POP_TO_DISMISS);
    }

    public static boolean isCustomSoundEnabled() {
        return readBoolDefaultFalse(ENABLE_CUSTOM_SOUND);
    }

    /** On: the call module asks the server for no config, page states or gray switches (TeleConfManager, CallAdminManager). */
    public static boolean isOfflineMode() {
        return readBoolDefaultFalse("offline_mode");
    }

    /** On: a profile whose getNickV2() is empty still tries its raw nickV2 field before the nick. */
    public static boolean isNickV2FallbackEnabled() {
        return readBoolDefaultTrue("nick_v2_fallback_enabled");
    }

    /** On: the special recording ROMs (PermissionUtils) are treated as holding no record permission. */
    public static boolean isSpecialDeviceRecordCheckEnabled() {
        return readBoolDefaultTrue("special_device_record_check_enabled");
    }

    /** On: a held camera / microphone permission is seen at once instead of going through a request. */
    public static boolean isDirectPermissionCheckEnabled() {
        return readBoolDefaultTrue(OPT_MOZI_PERMISSION_CHECK_V2);
    }

    /** On: each call wake lock is tagged with the caller's source (TeleConfTools). */
    public static boolean isWakeLockSourceTagEnabled() {
        return readBoolDefaultFalse("wake_lock_source_tag_enabled");
    }

    /** On: the clipboard is checked for shared meeting passwords (DingPasswordManager). */
    public static boolean isDingPasswordEnabled() {
        return readBoolDefaultTrue("ding_password_enabled");
    }

    /** Beautify state of a user who never set it (ConfSettings). */
    public static boolean isDefaultBeautifyEnabled() {
        return readBoolDefaultFalse("default_beautify_enabled");
    }

    public static boolean isLandscapeMuteAllowed() {
        return readBoolDefaultFalse(LANDSCAPE_MUTE_ENABLED_ANDROID_GAEA);
    }

    public static boolean isExternalUserAllowed() {
        return readBoolDefaultFalse(EXTERNAL_USER_ENABLED_ANDROID_GAEA);
    }

    /**
     * On: the phone-contact deletions are not queried at start (TelPhoneContactInterfaceImpl).
     */
    public static boolean isQueryContactDeletionsOffline() {
        return readBoolDefaultFalse(QUERY_CONTACT_DELETIONS_OFFLINE);
    }

    public static boolean isFixCheckPermissionBackground() {
        return readBoolDefaultFalse(FIX_CHECK_PERMISSION_BACKGROUND);
    }

    /**
     * The setting is read as text with an empty fallback and handed to
     * LongParser.parseIntOrDefault with 0 as its fallback value. An unset or non-numeric entry is
     * therefore meant to yield 0 rather than throw, and callers should treat 0 as no interval
     * configured.
     */
    public static int getPoorNetworkRemindInterval() {
        return LongParser.parseIntOrDefault(
            GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, POOR_NETWORK_REMIND_INTERVAL, ""), 0);
    }

    public static boolean isAddScreenSizeStatistic() {
        return readBoolDefaultFalse(ADD_SCREEN_SIZE_STATISTIC);
    }

    public static boolean isFixMicIconMemLeak() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_MIC_ICON_MEM_LEAK, false);
    }

    /**
     * The key is written inline rather than as a constant. The lookup is the same, but a search
     * for the key text has to cover method bodies as well as the constant block.
     */
    public static boolean isIgnoreCheckGlobalWatermarkEnableWhenUse() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            "ignore_check_global_watermark_enable_when_use", true);
    }

    public static boolean isAdaptiveVideoHomeLayoutForPad() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, "adaptive_video_home_layout_for_pad", true);
    }

    public static boolean isOptSubtitleRefresh() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, "opt_subtitle_refresh", true);
    }

    /**
     * Master switch for pad layout adaptation, with false as its fallback. isAdaptiveConfPadLayout
     * and isAdaptiveTalkPadLayout both require it, and isAutoOrientationEnabled uses it for its
     * tablet branch, so turning it off disables all three paths.
     */
    public static boolean isAdaptiveTelePadLayoutPrimary() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            "adaptive_tele_pad_layout_primary_0406_v2", false);
    }

    public static boolean isAdaptiveConfPadLayout() {
        // The three conditions are joined with && and evaluated left to right. If the master
        // switch is false, the conf key is never read and AppConfig.isPad() is never called. The
        // result is true only when isPad() returns false; for example, master true, conf key true
        // and isPad true gives false.
        return isAdaptiveTelePadLayoutPrimary() && GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            "adaptive_conf_pad_layout_0406_v2", false) && !AppConfig.isPad();
    }

    public static boolean isAdaptiveTalkPadLayout() {
        // Needs the master switch and its own key, but unlike the conf variant it does not check
        // AppConfig.isPad().
        return isAdaptiveTelePadLayoutPrimary() && GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            "adaptive_talk_pad_layout_0406", false);
    }

    public static boolean isAdaptiveVideoHomeCallLayoutForPad() {
        // The key text is inline and read through readBoolDefaultFalse, so the result stays false
        // until the entry is set.
        return readBoolDefaultFalse("adaptive_video_home_call_layout_for_pad_0504");
    }

    public static boolean isOptGalleryMemberListRefresh() {
        // Uses readBoolDefaultTrue, so the optimisation is on unless the conf namespace explicitly
        // stores false.
        return readBoolDefaultTrue("opt_gallery_member_list_refresh_0504");
    }

    public static boolean isOptSubtitleOpenFeature() {
        return readBoolDefaultFalse("opt_subtitle_open_feature_0615");
    }

    public static boolean isOptCloudRecordTips() {
        return readBoolDefaultFalse("opt_cloud_record_tips_0615");
    }

    public static boolean isFixVoipRecordBroadcastIssue() {
        return readBoolDefaultFalse("fix_voip_record_broadcast_issue_0615");
    }

    public static boolean isOptVideoGridModeLayoutStrategy() {
        return readBoolDefaultFalse("opt_video_grid_mode_layout_strategy_0706");
    }

    public static boolean isOptFloatWindowAnimationShow() {
        return readBoolDefaultFalse("opt_float_window_animation_show");
    }

    public static boolean isEnableConfOverUseAlert() {
        return readBoolDefaultFalse("enable_conf_over_use_alert_0727_android");
    }

    public static boolean isOptGalleryBundleRenderSurfaceViewVisibility() {
        return readBoolDefaultFalse("opt_gallery_bundle_render_surface_view_visibility_0727");
    }

    public static boolean isOptVideoHomeEntryIcon() {
        return readBoolDefaultTrue("opt_video_home_entry_icon_0727");
    }

    public static boolean isFixAndroidxFragmentAnimeCrashReliable() {
        // Reads the key directly with a true fallback. This is the same lookup readBoolDefaultTrue
        // would make.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            FIX_ANDROIDX_FRAGMENT_ANIME_CRASH_RELIABLE_ANDROID, true);
    }

    public static boolean isOptConfConnectErrorPrompt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_CONF_CONNECT_ERROR_PROMPT, true);
    }

    public static boolean isEnableConfMigrate() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_CONF_MIGRATE, true);
    }

    public static boolean isFixPriorSpeakerSwitch() {
        // Direct read with a false fallback, equivalent to
        // readBoolDefaultFalse(FIX_PRIOR_SPEAKER_SWITCH).
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_PRIOR_SPEAKER_SWITCH, false);
    }

    public static boolean isFixLargeNodeReselect() {
        // From here on, many getters choose readBoolDefaultTrue or readBoolDefaultFalse. The
        // helper a getter uses decides its value when nothing is configured, so switching helpers
        // flips the default behaviour for every user without a remote entry.
        return readBoolDefaultTrue(FIX_LARGE_NODE_RESELECT_0223_ANDROID);
    }

    public static boolean isOptWakeLock() {
        return readBoolDefaultTrue(OPT_WAKE_LOCK_0223_ANDROID);
    }

    public static boolean isFixLogoutInWaitingRoom() {
        return readBoolDefaultFalse(FIX_LOGOUT_IN_WAITING_ROOM_0223_ANDROID);
    }

    public static boolean isFixConfHomeBanner() {
        return readBoolDefaultTrue(FIX_CONF_HOME_BANNER_0223_ANDROID);
    }

    public static boolean isFixDisplayModeChange() {
        return readBoolDefaultFalse(FIX_DISPLAY_MODE_CHANGE_0316_ANDROID);
    }

    public static boolean isRemoveMainOrgDependency() {
        return readBoolDefaultFalse(REMOVE_MAIN_ORG_DEPENDENCY_0615_ANDROID);
    }

    public static boolean isOptWaitingRoomPrivilegeGuide() {
        return readBoolDefaultFalse(OPT_WAITING_ROOM_PRIVILEGE_GUIDE_0504_ANDROID);
    }

    public static boolean isDisableSpeakerNodeProviderInP2p() {
        return readBoolDefaultFalse(DISABLE_SPEAKER_NODE_PROVIDER_IN_P2P_0525_ANDROID);
    }

    public static boolean isOptPurchaseGuide() {
        return readBoolDefaultFalse(OPT_PURCHASE_GUIDE_0504_ANDROID);
    }

    public static boolean isHideIncomingCallTitle() {
        return readBoolDefaultFalse(HIDE_INCOMING_CALL_TITLE_0504_ANDROID);
    }

    public static boolean isFixSpeakerLeaveConf() {
        return readBoolDefaultFalse(FIX_SPEAKER_LEAVE_CONF_0504_ANDROID);
    }

    public static boolean isFixWaitingFragmentNotActive() {
        return readBoolDefaultFalse(FIX_WAITING_FRAGMENT_NOT_ACTIVE_0525_DEV_ANDROID);
    }

    public static boolean isOptScreencastWakeLock() {
        return readBoolDefaultFalse(OPT_SCREENCAST_WAKE_LOCK_0727_ANDROID);
    }

    public static boolean isFixCameraReverseButton() {
        return readBoolDefaultFalse(FIX_CAMERA_REVERSE_BUTTON_0727_ANDROID);
    }

    public static boolean isConversationGroupConfTitle() {
        // The fallback is true, so conversation group titles follow the new behaviour unless the
        // entry is false.
        return readBoolDefaultTrue(CONVERSATION_GROUP_CONF_TITLE);
    }

    public static boolean isFixLargeConfMemberManager() {
        return readBoolDefaultFalse(FIX_LARGE_CONF_MEMBER_MANAGER);
    }

    public static boolean isDisableNonHostCountDownDialog() {
        return readBoolDefaultFalse(DISABLE_NON_HOST_COUNT_DOWN_DIALOG_0615_ANDROID);
    }

    public static boolean isOptCreateConfTitleTextSize() {
        return readBoolDefaultTrue(OPT_CREATE_CONF_TITLE_TEXT_SIZE_0615_ANDROID);
    }

    public static boolean isDecorFragmentSyncCommit() {
        return readBoolDefaultFalse(DECOR_FRAGMENT_SYNC_COMMIT_0615_ANDROID);
    }

    public static boolean isHideScreencastNodeInGallery() {
        return readBoolDefaultFalse(HIDE_SCREENCAST_NODE_IN_GALLERY_0706_ANDROID);
    }

    public static boolean isEnableCountDownAfterJoin() {
        return readBoolDefaultFalse(ENABLE_COUNT_DOWN_AFTER_JOIN_0727_ANDROID);
    }

    public static boolean isOptScreencastBar() {
        return readBoolDefaultFalse(OPT_SCREENCAST_BAR_0727_ANDROID);
    }

    public static boolean isFixBizUrlChannel() {
        return readBoolDefaultFalse(FIX_BIZ_URL_CHANNEL_0525_ANDROID);
    }

    public static boolean isHideDuplicateMenu() {
        // Defaults to true through readBoolDefaultTrue, so duplicate menus are hidden unless the
        // entry is set to false.
        return readBoolDefaultTrue(HIDE_DUPLICATE_MENU);
    }

    public static boolean isFixMicShow() {
        return readBoolDefaultFalse(FIX_MIC_SHOW_0525);
    }

    public static boolean isOptPadPreLayout() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_PAD_PRE_LAYOUT_ANDROID, false);
    }

    public static boolean isFixShowNickname() {
        // Direct read with a true fallback. This and the next few tab and nickname keys default to
        // on.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_SHOW_NICKNAME_0202, true);
    }

    public static boolean isFixShowTab() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_SHOW_TAB_0223, true);
    }

    public static boolean isFixUpdateTabOnWidthChange() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_UPDATE_TAB_ON_WIDTH_CHANGE_0316, true);
    }

    public static boolean isKeyShowMasterCompanyName() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, KEY_SHOW_MASTER_COMPANY_NAME, true);
    }

    public static boolean isAddGroupNicknameEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ADD_GROUP_NICKNAME_0316_ENABLE, true);
    }

    public static boolean isTabMenuManagerOpt() {
        // Direct read with a false fallback, so the tab menu optimisation stays off until it is
        // configured.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, TAB_MENU_MANAGER_OPT_0504_ANDROID, false);
    }

    public static boolean isWatermarkChangeToFragmentEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, WATERMARK_CHANGE_TO_FRAGMENT_ENABLE_ANDROID, true);
    }

    public static boolean isEnableP2pProSubcode() {
        // Read under SDEVICE_NAMESPACE rather than conf, so a conf entry with the same key has no
        // effect here.
        return GaeaConfigInterface.getInstance().getBooleanValue(SDEVICE_NAMESPACE, ENABLE_P2P_PRO_SUBCODE, false);
    }

    public static String getP2pScreenCastMaxBitrate() {
        // Returned as raw text with an empty fallback, not parsed here. Callers must handle empty
        // text and do their own numeric conversion.
        return GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, P2P_SCREEN_CAST_MAX_BITRATE, "");
    }

    public static boolean isJoinConfAttributeEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, JOIN_CONF_ATTRIBUTE_ENABLE_ANDROID, false);
    }

    public static boolean isEnableJumpLiveHomePage() {
        return readBoolDefaultFalse(ENABLE_JUMP_LIVE_HOME_PAGE_0706_ANDROID);
    }

    public static boolean isFixTitleInfoDialogRadius() {
        return readBoolDefaultTrue("fix_title_info_dialog_radius_0727");
    }

    public static boolean isFixImNickOverLength() {
        return readBoolDefaultTrue("fix_im_nick_over_length");
    }

    public static boolean isEnableTaurusCode() {
        // Inline key with a true fallback via readBoolDefaultTrue.
        return readBoolDefaultTrue("enable_taurus_code_0727");
    }

    public static boolean isEnableTeleDebug() {
        // Inline key with a false fallback, so this stays off unless it is configured.
        return readBoolDefaultFalse("enable_tele_debug");
    }

    public static boolean isEnableNoteMenu() {
        // Inline key read directly with a false fallback, equivalent to readBoolDefaultFalse with
        // the same key.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, "enable_note_menu_0223", false);
    }

    public static boolean isHolmesStreamCommitOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, HOLMES_STREAM_COMMIT_OPT, true);
    }

    /**
     * @return 采样周期，最小 1000
     */
    public static long getMcsStatisticSampleInterval() {
        // Parses the configured text with 10000 as the fallback, then takes the larger of that and
        // 1000. For example, "500" gives 1000, "20000" gives 20000, and text the parser cannot
        // read yields the 10000 fallback.
        return Math.max(1000L, LongParser.parseLongOrDefault(
            GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, MCS_STATISTIC_SAMPLE_INTERVAL, ""),
            10000L));
    }

    public static boolean isHolmesOnlyAndroidV2() {
        // The fallback is false. When set to true, this key alone makes isHolmesEnabled return
        // true.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, HOLMES_ONLY_ANDROID_V2, false);
    }

    public static boolean isHolmesEnabled() {
        // OR of two reads, with short-circuit evaluation. If the Android-only key is true,
        // HOLMES_ENABLED_V2 is not read at all. With nothing configured, the result comes from
        // HOLMES_ENABLED_V2's true fallback. The result is false only when the Android-only key is
        // false and HOLMES_ENABLED_V2 is explicitly false.
        return isHolmesOnlyAndroidV2() || GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, HOLMES_ENABLED_V2, true);
    }

    public static boolean isEnableHolmesTrace() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_HOLMES_TRACE_V2, true);
    }

    public static boolean isInvokeFrequentOptimize() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, INVOKE_FREQUENT_OPTIMIZE_V2_ANDROID, true);
    }

    public static boolean isOptConfDurationDisplay() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_CONF_DURATION_DISPLAY_V2_ANDROID, true);
    }

    public static boolean isWatchAnr() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, WATCH_ANR, false);
    }

    public static boolean isUseMultiFrameRenderForPager() {
        // Gate first: if the v3 key is explicitly false, the method returns false before reading
        // the minimum SDK string.
        if (!GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, USE_MULTI_FRAME_RENDER_FOR_PAGER_V3, true)) {
            return false;
        }

        // The minimum SDK arrives as text with "14" as its fallback, so an unset entry keeps the
        // old threshold.
        final String minSdkString = GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, SUPPORT_MULTI_FRAME_RENDER_MIN_SDK, "14");
        // Compares the running API level with the parsed minimum, using 14 as the parse fallback.
        // For example, a device at API 24 with the entry "26" gives false, while the same device
        // with "21" gives true.
        return Build.VERSION.SDK_INT >= LongParser.parseIntOrDefault(minSdkString, 14);
    }

    public static boolean isAutoOrientationEnabled() {
        // First candidate: the conf switch for phone auto orientation or DeviceScreenUtils' forced
        // flag. If either is true, that value is returned unchanged.
        boolean enabled = isEnablePhoneAutoOrientation() || DeviceScreenUtils.isAutoOrientationForced();
        // Only when the first candidate is false does the tablet branch run. The result is true if
        // the pad-layout master switch is on and DeviceScreenUtils.isTablet reports a tablet,
        // otherwise false. && short-circuits, so isTablet is not called when the master switch is
        // off.
        return !enabled && isAdaptiveTelePadLayoutPrimary() && DeviceScreenUtils.isTablet((Context) null) ? true : enabled;
    }

    public static boolean isEnablePhoneAutoOrientation() {
        // Fallback false. Used as the first operand in isAutoOrientationEnabled.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_PHONE_AUTO_ORIENTATION_V4_ANDROID, false);
    }

    public static boolean isAlertVipAlarm() {
        // In release running mode the method returns false without reading the config key. Only
        // other Doraemon modes consult ALERT_VIP_ALARM.
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return false;
        }
        // Outside release mode the result depends solely on this key, with false as the fallback.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ALERT_VIP_ALARM, false);
    }

    public static boolean isAlarmDefaultReportNetwork() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ALARM_DEFAULT_REPORT_NETWORK_V2, true);
    }

    public static boolean isRecordPermissionCheckOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, RECORD_PERMISSION_CHECK_OPT_V2, false);
    }

    public static boolean isOptCheckSelfPermission() {
        // The SDK check runs first, so below API level M the result is false and the config key is
        // never read. From M upward, the key decides, with true as its fallback.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_CHECK_SELF_PERMISSION, true);
    }

    public static boolean isMoziStickyEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MOZI_STICKY_ENABLED_GAEA, true);
    }

    public static boolean isOptSelfSignalLevel() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_SELF_SIGNAL_LEVEL_V2, false);
    }

    public static boolean isSipMcuPassportEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SIP_MCU_PASSPORT_ENABLE_ANDROID, true);
    }

    public static boolean isEnableHolmesAllUserUpload() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_HOLMES_ALL_USER_UPLOAD_V3, true);
    }

    public static boolean isIgnoreClassRoomAbortHolmes() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, IGNORE_CLASS_ROOM_ABORT_HOLMES, true);
    }

    public static boolean isAppMemoryStatistic() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, APP_MEMORY_STATISTIC, true);
    }

    public static long getAppMemorySamplingPeriod() {
        // Read as text with an empty fallback. The conversion happens below only if there is
        // something to parse.
        String period = GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, APP_MEMORY_SAMPLING_PERIOD, "");
        // Empty text skips LongParser.parseLong entirely, so an unset entry yields 0 from the
        // final return rather than from the parser.
        if (!TextUtils.isEmpty(period)) {
            // Non-empty text is parsed as is. What malformed text produces is up to
            // LongParser.parseLong, and no minimum or clamp is applied here.
            return LongParser.parseLong(period);
        }
        return 0;
    }

    public static boolean isLwpNetStatUpload() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, LWP_NET_STAT_UPLOAD, false);
    }

    public static boolean isAlarmWithDetectNetwork() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ALARM_WITH_DETECT_NETWORK_V2, false);
    }

    public static boolean isAlarmFilteredByDetectNetwork() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ALARM_FILTERED_BY_DETECT_NETWORK_V2, false);
    }

    public static boolean isDetectNetworkAfterConfEnd() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DETECT_NETWORK_AFTER_CONF_END_V2, false);
    }

    public static boolean isNetworkDiagnosisV10() {
        // The constant is qualified with the class name, but it refers to the same private field
        // as an unqualified use would.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.NETWORK_DIAGNOSIS_V10_ANDROID, false);
    }

    public static boolean isNetworkDiagnosisPushV10() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.NETWORK_DIAGNOSIS_PUSH_V10_ANDROID, false);
    }

    public static boolean isNetworkDiagnosisLogV10() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.NETWORK_DIAGNOSIS_LOG_V10_ANDROID, false);
    }

    public static boolean isStatisticChannelState() {
        // Uses the four-argument getBooleanValue overload with a trailing true. That argument's
        // meaning lies in GaeaConfigInterface, and the fallback is still false.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.STATISTIC_CHANNEL_STATE, false, true);
    }

    public static boolean isDropMcsLogAppServer() {
        // Fallback true, so MCS app-server log dropping is on unless it is configured otherwise.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.DROP_MCS_LOG_APP_SERVER_ANDROID, true);
    }

    public static boolean isMoziBeautifyDefaultEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MOZI_BEAUTIFY_DEFAULT_ENABLED_GAEA, true);
    }

    public static boolean isTipPopupLazyCreateView() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, TIP_POPUP_LAZY_CREATE_VIEW_V2_ANDROID, false);
    }

    public static boolean isMoziHowlingDetectEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MOZI_HOWLING_DETECT_ENABLED_GAEA, true);
    }

    public static boolean isServerExceptionQuitAlertEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SERVER_EXCEPTION_QUIT_ALERT_ENBLED, true);
    }

    public static boolean isMiuiAudioErrorAlert() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MIUI_AUDIO_ERROR_ALERT, true);
    }

    public static boolean isAudioErrorRingEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, AUDIO_ERROR_RING_ENABLE, true);
    }

    public static boolean isMcsSpeakerAlertOptimised() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MCS_SPEAKER_ALERT_OPTIMISED_V2, true);
    }

    public static boolean isFixNotificationIcon() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_NOTIFICATION_ICON_20221103, false);
    }

    public static boolean isOptLiveStatusFetch() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_LIVE_STATUS_FETCH, true);
    }

    public static boolean isDetectAnrOccur() {
        // Fallback true. ANR occurrence detection runs unless the entry is false.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DETECT_ANR_OCCUR, true);

    }

    public static boolean isEnableConfSharePrivacyTip() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_CONF_SHARE_PRIVACY_TIP_ANDROID, false);
    }

    public static boolean isVideoConfCloseCameraAllFunction() {
        // Negates a ContactInterface switch whose fallback is false, so with nothing configured
        // this method returns true. Setting the switch to true makes the method return false.
        return !ContactInterface.getInterfaceImpl().getConfigSwitch("video_conf_close_camera_all_funciton", false);
    }

    public static boolean isPowerfulFloatEnabled() {
        // Reads from MainModuleInterface's lemon store under VOIP_NAMESPACE, not from
        // GaeaConfigInterface, so a Gaea entry with this key does not affect it.
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(VOIP_NAMESPACE, POWERFUL_FLOAT_ENABLED, true);
    }

    public static boolean isVoipRingtoneUpdate() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("voip_ringtone_update", false);
    }

    public static boolean isVoipOptP563Enable() {
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(VOIP_NAMESPACE, stripVoipPrefix("voip_opt_p563_enable"), false);
    }

    public static boolean isVoipOptRnnoiseEnable() {
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(VOIP_NAMESPACE, stripVoipPrefix("voip_opt_RNNNoise_enable"), false);
    }

    public static boolean isVoipWeakNetworkAudioTipsEnable() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("voip_weak_network_audio_tips_enable", false);
    }

    public static boolean isVoipOptAgcEnable() {
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(VOIP_NAMESPACE, stripVoipPrefix("voip_opt_agc_enable"), false);
    }

    /**
     * The engine's gray keys that the conf namespace sets to "true" or "false", by key, each read
     * through TeleConfMoziHelper's gray-config provider (the engine's own routing by platform);
     * keys it does not set, or sets to other text, are left out so that the engine keeps its own value.
     */
    public static Map<String, Boolean> getEngineSwitches() {
        Map<String, Boolean> switches = new HashMap<>();
        GrayConfigProvider provider = TeleConfMoziHelper.createGrayConfigProvider();
        for (OwtClientConfig.GrayKey grayKey : OwtClientConfig.GrayKey.values()) {
            String value = provider.getString(grayKey.key, grayKey.platform, "");
            if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                switches.put(grayKey.key, Boolean.parseBoolean(value));
            }
        }
        return switches;
    }

    public static boolean isDingCardDriveWarnClose() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("ding_card_drive_warn_close", false);
    }

    public static boolean isVideoConfVipOpen() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("video_conf_vip_open", false);
    }

    /**
     * @return true - 系统支持画中画、系统版本不低于 P 且功能开关打开
     */
    public static boolean isPictureInPictureAvailable() {
        // Asks the package manager from the application context for the system picture-in-picture
        // feature. This call runs even on SDK levels that will fail the next check.
        boolean hasPipFeature = AppContextHolder.getInstance().getContext().getPackageManager()
            .hasSystemFeature("android.software.picture_in_picture");
        boolean isSdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        // The feature switch is also read unconditionally, because all three booleans are computed
        // before being combined on the return line.
        boolean isSwitchOpen = FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_video_pip_enable");
        // The result is true only when all three conditions hold. Reordering the checks into the
        // && would skip the package manager and switch reads on older SDKs without changing the
        // result.
        return isSdkSupported && hasPipFeature && isSwitchOpen;
    }

    public static boolean isConfCallLogClose() {
        return !ConferenceFeatureFlags.isPasswordJoinSuppressed()
            || ContactInterface.getInterfaceImpl().getConfigSwitch("conf_call_log_close", false);
    }

    public static boolean isConferenceAdListShowEnable() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("conference_ad_list_show_enable", false);
    }

    public static boolean isConfShowExternContact() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("conf_show_extern_contact", false);
    }

    public static boolean isConfInfoCard() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("conf_info_card", false);
    }

    public static boolean isConfCloudContact() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("conf_cloud_contact", false);
    }

    public static boolean isConfCallShortcut() {
        return ContactInterface.getInterfaceImpl().getConfigSwitch("conf_call_shortcut", false);
    }

    public static boolean isConfVideoShareZoomEnable() {
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_video_share_zoom_enable");
    }

    public static boolean isConfShortPhoneNumberEnable() {
        // Three-argument getConfigSwitch with a trailing true. Its meaning belongs to
        // ContactInterface, and the fallback is false.
        return ContactInterface.getInterfaceImpl().getConfigSwitch("conf_short_phone_number_enable", false, true);
    }

    public static String getVconfSdkUsgid2() {
        // Raw lemon string with an empty fallback, returned to callers unparsed.
        return MainModuleInterface.getInterfaceImpl().getLemonStringValue(VOIP_NAMESPACE, VCONF_SDK_USGID2, "");
    }

    public static boolean isGrayRingtoneCallModeOff() {
        // Negates a locally stored preference whose fallback is false, so the method returns true
        // until the preference is stored as true.
        return !PreferenceStore.getBoolean("gray_ringtone_call_mode", false);
    }

    public static boolean isConfLockscreenNotificationEnable() {
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_lockscreen_notification_enable");
    }

    public static boolean isConfVoipconfReenterEnable() {
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_voipconf_reenter_enable");
    }

    public static boolean isConfVoipFailRingUnblockEnable() {
        // Passes an explicit false to the two-argument isFeatureOpen, unlike the single-argument
        // calls around it.
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_voip_fail_ring_unblock_enable", false);
    }

    public static boolean isVideoUiV2() {
        // Lemon boolean under CONF_NAMESPACE with a false fallback. It is separate from the fixed
        // isVideoUiLegacyEnabled near the end.
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(CONF_NAMESPACE, VIDEO_UI_V2, false);
    }

    /**
     * 去掉 key 开头的 "voip_" 前缀
     *
     * @param key 开关名
     * @return 空 key 时返回 null
     */
    private static String stripVoipPrefix(String key) {
        // Guards empty or null input before startsWith is called, so the method returns null
        // rather than throwing. Every caller in this class passes a non-empty literal, so this
        // branch is not reached from here.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Builds the prefix by joining VOIP_NAMESPACE with an underscore, which ties what gets
        // stripped to the namespace constant.
        String prefix = StringConcat.concat(new String[]{VOIP_NAMESPACE, "_"});
        // Removes only a leading prefix. For example, "voip_opt_agc_enable" becomes
        // "opt_agc_enable", while a key like "opt_x" or one containing "voip_" later in the text
        // is returned unchanged.
        return key.startsWith(prefix) ? key.substring(prefix.length()) : key;
    }

    public static boolean isConfSysCallOptEnable() {
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_sys_call_opt_enable");
    }

    public static boolean isConversationCellConfStatus() {
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(CONF_NAMESPACE, CONVERSATION_CELL_CONF_STATUS, false);
    }

    public static boolean isRemindMe() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(VOIP_NAMESPACE, REMIND_ME, false);
    }

    public static boolean isQrVideoconfHideHostuser() {
        // Lemon read under SDEVICE_NAMESPACE with a false fallback.
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(SDEVICE_NAMESPACE, QR_VIDEOCONF_HIDE_HOSTUSER, false);
    }

    public static boolean isRemoteReceivePstnShowTips() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(VOIP_NAMESPACE, REMOTE_RECEIVE_PSTN_SHOW_TIPS, false);
    }

    public static boolean isConfIncomingServiceEnable() {
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_incoming_service_enable");
    }

    public static boolean isTCallEachOther() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(VOIP_NAMESPACE, T_CALL_EACH_OTHER, false);
    }

    public static boolean isTeleconfEnableAudioFirstFrame() {
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_teleconf_enable_audio_first_frame");
    }

    public static boolean isBackgroundIncomingOptEnabled() {
        // Requires PermissionUtils to report that popups from the background are allowed. When
        // that returns false, the rest of the expression is not evaluated.
        return PermissionUtils.canPopupFromBackground(AppContextHolder.getInstance().getContext()) &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            !FeatureSwitchManager.getInstance().isFeatureOpen("f_teleconf_background_incoming_opt"));
    }

    public static boolean isGroupSelectTypeFirst() {
        // Lemon boolean under conf with a true fallback.
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(CONF_NAMESPACE, GROUP_SELECT_TYPE_FIRST, true);
    }

    public static boolean isTeleNotifySwitch() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, TELE_NOTIFY_SWITCH_V2, true);
    }

    public static boolean isFTeleVoipDing() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, F_TELE_VOIP_DING_V2, true);
    }

    public static boolean isRemoveMainlandStateCode() {
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(CONF_NAMESPACE, REMOVE_MAINLAND_STATE_CODE_ENABLED, false);
    }

    public static boolean isVirtualVolumeEnabled() {
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(VOIP_NAMESPACE, VIRTUAL_VOLUME_ENABLED, false);
    }

    public static boolean isTeleAudioDeviceAutoSwitch() {
        return FeatureSwitchManager.getInstance().isFeatureOpen("f_tele_audio_device_auto_switch");
    }

    public static boolean isInterStateCodeNecessary() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, INTER_STATE_CODE_NECESSARY, true);
    }

    public static boolean isPrioritizeAvcallInCallMenu() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, PRIORITIZE_AVCALL_IN_CALL_MENU_V2, true);
    }

    public static boolean isUpdatePhoneContactsLimited() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, UPDATE_PHONE_CONTACTS_LIMITED_V2, true);
    }

    public static boolean isTeleVoipConnectTimeoutRemoveVipAlarm() {
        // GaeaConfigInterface read under VOIP_NAMESPACE rather than conf, with a true fallback.
        return GaeaConfigInterface.getInstance().getBooleanValue(VOIP_NAMESPACE, TELE_VOIP_CONNECT_TIMEOUT_REMOVE_VIP_ALARM_V2, true);
    }

    public static boolean isOptimizeNotifyWhenFloating() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPTIMIZE_NOTIFY_WHEN_FLOATING_V2, false);
    }

    public static boolean isMissedCallMonitor() {
        // Also read under VOIP_NAMESPACE, with a true fallback.
        return GaeaConfigInterface.getInstance().getBooleanValue(VOIP_NAMESPACE, MISSED_CALL_MONITOR, true);
    }

    public static boolean isXpnServiceEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, XPN_SERVICE_ENABLED_V2, true);
    }

    public static boolean isTeleConfAddMemberFromContact() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, TELE_CONF_ADD_MEMBER_FROM_CONTACT_V2, true);
    }

    public static boolean isMoziPstnShareEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MOZI_PSTN_SHARE_ENABLED_V3_GAEA, true);
    }

    public static boolean isAddMemberLimitOpt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ADD_MEMBER_LIMIT_OPT_V2, false);
    }

    public static boolean isVoipToBizCallAllowed() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, VOIP_TO_BIZ_CALL_V2_ANDROID, false);
    }

    public static boolean isJoinWithPasswordEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, JOIN_WITH_PASSWORD_ENABLED, true);
    }

    public static boolean isMcsAudioConfGaea() {
        // Requires isVoipRegisterAllowed first. Because that method returns true, the result comes
        // from the MCS audio conf key, whose fallback is true.
        return isVoipRegisterAllowed() && GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.MCS_AUDIO_CONF_GAEA, true);
    }

    public static boolean isOptConfMenuOrder() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_CONF_MENU_ORDER_V2, true);
    }

    public static int getMinOsVersionToIncreaseFd(int defaultVersion) {
        // The caller's default is used twice: as the string fallback for the lemon read and as the
        // int fallback for parsing. For example, with default 26 and nothing stored, the result is
        // 26; with "28" stored, it is 28.
        return LongParser.parseIntOrDefault(
            MainModuleInterface.getInterfaceImpl().getLemonStringValue(CONF_NAMESPACE,
                ConferenceFeatureFlags.MIN_OS_VERSION_TO_INCREASE_FD,
                String.valueOf(defaultVersion)), defaultVersion);
    }

    public static int getMoziSfuChannelLimit() {
        // Uses 12 both as the string fallback "12" and as the parse fallback, so an unset or
        // unparsable entry gives 12.
        return LongParser.parseIntOrDefault(
            MainModuleInterface.getInterfaceImpl().getLemonStringValue(CONF_NAMESPACE,
                ConferenceFeatureFlags.MOZI_SFU_CHANNEL_LIMIT, "12"), 12);
    }

    public static boolean isMoziForceMuteEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.MOZI_FORCE_MUTE_ENABLED_GAEA, true);
    }

    public static boolean isShowConfLiveEntry() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.SHOW_CONF_LIVE_ENTRY_V2, true);
    }

    public static boolean isMoziUseBeautifyV2p1() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            MOZI_USE_BEAUTIFY_V2P1_ANDROID_GAEA,
            true);
    }

    /**
     * @return 配置为空时返回 defaultValue，否则按 ";" 拆分
     */
    public static String[] getMoziOpenslesBlacklist(String[] defaultValue) {
        // Lemon read under conf with an empty fallback, which is what routes an unset entry to the
        // caller's default array below.
        String blacklist = MainModuleInterface.getInterfaceImpl().getLemonStringValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.MOZI_OPENSLES_BLACKLIST,
            "");
        // Empty text returns the caller's own defaultValue array, which may be null if that is
        // what was passed. Otherwise String.split(";") applies: "a;b;" gives ["a","b"] because
        // trailing empty parts are dropped, while "a;;b" gives ["a","","b"].
        return TextUtils.isEmpty(blacklist) ? defaultValue : blacklist.split(";");
    }

    public static boolean isMoziShareDialogV3Enabled() {
        // A resource boolean read via ConfSwitchReader must be true first, with false as its
        // default. Only then is the remote v3 key read, with a true fallback.
        return ConfSwitchReader.readBoolean(StringResources.bool.is_conf_inter_share_enable, false) && GaeaConfigInterface.getInstance().getBooleanValue(
            CONF_NAMESPACE, MOZI_SHARE_DIALOG_V3_GAEA, true);
    }

    public static boolean isFixPhoneConfMemberAdd() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.FIX_PHONE_CONF_MEMBER_ADD_V2, true);
    }

    public static boolean isShowVideoConfDetail() {
        // Below API level N the result is false with no other read. Otherwise it needs the
        // resource boolean (default true) and the lemon key SHOW_VIDEO_CONF_DETAIL_ANDROID
        // (fallback false), in that order.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? false : ConfSwitchReader.readBoolean(
            StringResources.bool.is_conf_result_page_enable,
            true) && MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.SHOW_VIDEO_CONF_DETAIL_ANDROID, false);
    }

    public static boolean isOptGroupConfMemberAdd() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.OPT_GROUP_CONF_MEMBER_ADD_V2, false);
    }

    public static boolean isHomeCodeEntryAllowed() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.HOME_CODE_ENTRY_ENABLED_GAEA, true);
    }

    /**
     * @return 配置为空时返回 defaultValue，否则按 ";" 拆分
     */
    public static String[] getPreferSoftDecoderWhitelist(String[] defaultValue) {
        String whiteList = MainModuleInterface.getInterfaceImpl().getLemonStringValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.PREFER_SOFT_DECODER_WHITELIST,
            "");
        // Same split rules as the blacklist: an empty string returns defaultValue, and otherwise
        // trailing empty entries are dropped by String.split.
        return TextUtils.isEmpty(whiteList) ? defaultValue : whiteList.split(";");
    }

    public static boolean isCallModeGateClosed() {
        // Always the exact opposite of isCallModeGateOpen, since both depend only on
        // ConfSettings.isDefaultCamera.
        return !ConfSettings.isDefaultCamera();
    }

    public static int getEntryConfToastLimitCnt() {
        // Read as text with an empty fallback and converted by LongParser.parseIntOrZero. By that
        // parser's name, the expected result for an unset entry is 0.
        return LongParser.parseIntOrZero(
            GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, ENTRY_CONF_TOAST_LIMIT_CNT_V2_ANDROID,
                ""));
    }

    public static boolean isOpenCameraWhenVideoTalkIncomingV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.OPEN_CAMERA_WHEN_VIDEO_TALK_INCOMING_V2,
            true);
    }

    public static boolean isCloseCameraWhenVideoConfIncoming() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.CLOSE_CAMERA_WHEN_VIDEO_CONF_INCOMING,
            true);
    }

    public static boolean isCallModeGateOpen() {
        // Returns ConfSettings.isDefaultCamera directly. Any change to that setting flips this
        // method and isCallModeGateClosed together.
        return ConfSettings.isDefaultCamera();
    }

    public static boolean isShouldQueryVoipEngineIndexCommon() {
        return GaeaConfigInterface.getInstance().getBooleanValue(VOIP_NAMESPACE, SHOULD_QUERY_VOIP_ENGINE_INDEX_COMMON, true);
    }

    public static boolean isMoziAudioTalkEnableV2() {
        // Gated by isVoipRegisterAllowed, which is fixed to true, so the remote key with its true
        // fallback decides the result.
        return isVoipRegisterAllowed() && GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MOZI_AUDIO_TALK_ENABLE_V2_ANDROID, true);
    }

    public static boolean isScreenOffNotificationAndroid() {
        // Lemon boolean under VOIP_NAMESPACE with a false fallback.
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(VOIP_NAMESPACE, SCREEN_OFF_NOTIFICATION_ANDROID, false);
    }

    public static boolean isMoziEnterVideoTalkByVideoEnableV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MOZI_ENTER_VIDEO_TALK_BY_VIDEO_ENABLE_V2_ANDROID, true);
    }

    public static boolean isTeleConfNoiseSuppressEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, IS_TELE_CONF_NOISE_SUPPRESS_ENABLE_ANDROID_GAEA, true);
    }

    public static boolean isEnableProjectionConfToHome0605() {
        // Two projection-to-home getters read separate inline keys, each with a false fallback.
        // Turning one on does not affect the other.
        return readBoolDefaultFalse("enable_projection_conf_to_home_0605_android");
    }

    public static boolean isEnableProjectionConfToHome0717() {
        return readBoolDefaultFalse("enable_projection_conf_to_home_0717_android");
    }

    public static boolean isEnablePickupCallPreviewSelfV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_PICKUP_CALL_PREVIEW_SELF_V2_ANDROID, false);
    }

    public static boolean isEnbalePickupShowCallerInfo() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENBALE_PICKUP_SHOW_CALLER_INFO_ANDROID, true);
    }

    public static boolean isGroupConfPermissionV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, GROUP_CONF_PERMISSION_V2_ANDROID, true);
    }

    public static boolean isRunningContolHangupMiddle() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.RUNNING_CONTOL_HANGUP_MIDDLE_ANDROID_GAEA, true);
    }

    public static boolean isJumpConfDetailViaMiniAppV2() {
        // The key text mixes letter case ("miniApp") and is looked up exactly as written.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.JUMP_CONF_DETAIL_VIA_MINIAPP_V2_ANDROID, false);
    }

    public static boolean isOptVoipUserRegisterV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.OPT_VOIP_USER_REGISTER_V2, true);
    }

    public static boolean isRoomEnabledGaea() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ROOM_ENABLED_GAEA, false);
    }

    public static boolean isOptConfIncomingRing() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ConferenceFeatureFlags.OPT_CONF_INCOMING_RING, true);
    }

    public static boolean isMoziDoorGuardEnable() {
        // Lemon boolean under conf with a false fallback, not a GaeaConfigInterface read.
        return MainModuleInterface.getInterfaceImpl().getLemonBooleanValue(CONF_NAMESPACE, MOZI_DOOR_GUARD_ENABLE, false);
    }

    public static boolean isRecordNickProtected() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, RECORD_NICK_PROTECTED_V3, true);
    }

    public static boolean isUseRingtoneModeWhenRinging() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, USE_RINGTONE_MODE_WHEN_RINGING_V2, false);
    }

    public static boolean isConferenceControlEnsure() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CONFERENCE_CONTROL_ENSURE_V2, true);
    }

    public static boolean isStatisticBatteryEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, STATISTIC_BATTERY_ENABLED, true);
    }

    public static boolean isConfigConfModeEntry() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CONFIG_CONF_MODE_ENTRY_GAEA, true);
    }

    public static boolean isConfigHomeBizEntry() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CONFIG_HOME_BIZ_ENTRY_GAEA, true);
    }

    public static boolean isUseCellularTipsEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, USE_CELLULAR_TIPS_ENABLED, true);
    }

    public static boolean isOfflineAutoDeleteContacts() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OFFLINE_AUTO_DELETE_CONTACTS, true);
    }

    public static boolean isMcsDurationSummaryStatistic() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MCS_DURATION_SUMMARY_STATISTIC, true);
    }

    /**
     * @return 配置值不大于 0 时返回 15000
     */
    public static long getPstnRingingTipsDuration() {
        // Parses the configured text directly. An empty or unusable entry depends on
        // LongParser.parseLong, and its result is then filtered by the check below.
        long duration = LongParser.parseLong(
            GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, PSTN_RINGING_TIPS_DURATION, ""));
        // Only a strictly positive duration is used as is. For example, "8000" returns 8000, while
        // "0" or "-5" fall through to 15000.
        if (duration > 0L) {
            return duration;
        }
        return 15000L;
    }

    public static boolean isShowRemotePoorNetwork() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SHOW_REMOTE_POOR_NETWORK, true);
    }

    public static boolean isShowAcceptSlowTips() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SHOW_ACCEPT_SLOW_TIPS, true);
    }

    public static boolean isPreJoinConfEnabled() {
        // The login state is checked before any switch. Logged-in users always get true, and the
        // no-login switch is consulted only for users who are not logged in.
        if (!AppContextHolder.getInstance().getLoginManager().isLoggedIn()) {
            return isEnablePreJoinConfV4();
        }
        return true;
    }

    public static boolean isEnablePreJoinConfV4() {
        // Read through ContactInterface's no-login switch with a false fallback, so pre-join stays
        // off for logged-out users unless it is configured.
        return ContactInterface.getInterfaceImpl().getNoLoginSwitch(ENABLE_PRE_JOIN_CONF_V4_V2, false);
    }

    public static boolean isEnablePstnInterruptRingtone() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_PSTN_INTERRUPT_RINGTONE, true);
    }

    public static boolean isShowPstnStatusInVideoConf() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SHOW_PSTN_STATUS_IN_VIDEO_CONF, true);
    }

    public static boolean isDisableProximityBackground() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DISABLE_PROXIMITY_BACKGROUND, true);
    }

    public static boolean isEnableConfHistoryLoadMore() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_CONF_HISTORY_LOAD_MORE, true);
    }

    public static boolean isPreJoinInputNick() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            PRE_JOIN_INPUT_NICK, false);
    }

    public static boolean isOptCloudCallUserInfoDisplay() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_CLOUD_CALL_USER_INFO_DISPLAY, true);
    }

    public static String getRoomCodeLengthInfo() {
        // Raw text with an empty fallback, returned unparsed. Callers interpret the room code
        // length info themselves.
        return GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, ROOM_CODE_LENGTH_INFO, "");
    }

    public static boolean isAutoRequestRoomCode() {
        // A no-login switch with a true fallback, so it is available before login and on by
        // default.
        return ContactInterface.getInterfaceImpl().getNoLoginSwitch(AUTO_REQUEST_ROOM_CODE, true);
    }

    public static boolean isOptCloudCallRecordDisplay() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_CLOUD_CALL_RECORD_DISPLAY_V2, false);
    }

    public static boolean isOptConfPstnInterrupt() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPT_CONF_PSTN_INTERRUPT, true);
    }

    public static boolean isDisableInterruptiveTips() {
        return readBoolDefaultFalse(DISABLE_INTERRUPTIVE_TIPS_0615_ANDROID);
    }

    public static boolean isCheckDisplayStateEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CHECK_DISPLAY_STATE_ENABLED, true);
    }

    public static boolean isCheckRoomCodeLengthOnUserClick() {
        // A no-login switch with a false fallback, so the click-time length check is off unless it
        // is configured.
        return ContactInterface.getInterfaceImpl().getNoLoginSwitch(CHECK_ROOM_CODE_LENGTH_ON_USER_CLICK, false);
    }

    public static boolean isHomeTabSwitch() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, HOME_TAB_SWITCH_ANDROID, false);
    }

    public static boolean isOpenProximityInConf() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, OPEN_PROXIMITY_IN_CONF, true);
    }

    public static boolean isCallActionListActivityEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CALL_ACTION_LIST_ACTIVITY_ENABLED, false);
    }

    public static boolean isUseConfRecordDetailV2() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, USE_CONF_RECORD_DETAIL_V2_ANDROID, true);
    }

    public static boolean isUseToastAbove() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, USE_TOAST_ABOVE, true);
    }

    public static boolean isSingleTalkRingtoneAfterRunning() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SINGLE_TALK_RINGTONE_AFTER_RUNNING, true);
    }

    public static String getAudioDeviceDefaultConfigLabel() {
        return GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, AUDIO_DEVICE_DEFAULT_CONFIG_LABEL, "");
    }

    public static boolean isCheckSystemMicMuted() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CHECK_SYSTEM_MIC_MUTED_V2, true);
    }

    public static boolean isRecallFeedbackEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, RECALL_FEEDBACK_ENABLE, true);
    }

    public static String getQuickRecallInterval() {
        // Returned as text whose fallback is "15000". The caller is responsible for parsing it and
        // handling malformed entries.
        return GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, QUICK_RECALL_INTERVAL, "15000");
    }

    public static String getVideoTalkQuickRecallInterval() {
        // Same pattern as the audio interval, but with "30000" as the fallback text.
        return GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, VIDEO_TALK_QUICK_RECALL_INTERVAL, "30000");
    }

    public static int getVideoTalkRedailFeedbackCount() {
        // The string fallback "3" is passed to parseIntOrZero, so with nothing configured the
        // count is 3.
        return LongParser.parseIntOrZero(
            GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, VIDEO_TALK_REDAIL_FEEDBACK_COUNT, "3"));
    }

    public static int getAudioTalkRedailFeedbackCount() {
        // Same conversion as the video count: the fallback "3" makes 3 the unconfigured result.
        return LongParser.parseIntOrZero(
            GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, AUDIO_TALK_REDAIL_FEEDBACK_COUNT, "3"));
    }

    public static boolean isSavePhoneMd5() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SAVE_PHONE_MD5_V2, true);
    }

    public static boolean isPhoneNumberDuplicateRemoval() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, PHONE_NUMBER_DUPLICATE_REMOVAL, true);
    }

    public static boolean isProximitySensorContinue() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, PROXIMITY_SENSOR_CONTINUE, true);
    }

    public static boolean isShowLocalContactAtHome() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, SHOW_LOCAL_CONTACT_AT_HOME, true);
    }

    public static boolean isEnableConfLightingCapture() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_CONF_LIGHTING_CAPTURE, false);
    }

    public static boolean isTeleVideoTalkRecallFeedbackEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, TELE_VIDEO_TALK_RECALL_FEEDBACK_ENABLE, true);
    }

    /**
     * 优先读取 v2 配置，为空时回退到旧配置
     */
    public static int getTeleAudioConfCommonFeedbackRatio() {
        // The v2 key is read first with an empty fallback, so an unset v2 entry can be detected.
        String ratio = GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, TELE_AUDIO_CONF_COMMON_FEEDBACK_RATIO_V2, "");
        // Empty v2 text switches to the legacy key, whose fallback is "0". For example, v2 "" with
        // legacy "20" gives 20, v2 "35" gives 35 without reading the legacy key, and neither being
        // set gives 0.
        return LongParser.parseIntOrZero(TextUtils.isEmpty(ratio)
            ? GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, TELE_AUDIO_CONF_COMMON_FEEDBACK_RATIO, "0") : ratio);
    }

    /**
     * 优先读取 v2 配置，为空时回退到旧配置
     */
    public static int getTeleVideoConfCommonFeedbackRatio() {
        String ratio = GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, TELE_VIDEO_CONF_COMMON_FEEDBACK_RATIO_V2, "");
        // Same fallback chain for video conferences: the v2 key if it is non-empty, otherwise the
        // legacy key, otherwise "0".
        return LongParser.parseIntOrZero(TextUtils.isEmpty(ratio)
            ? GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, TELE_VIDEO_CONF_COMMON_FEEDBACK_RATIO, "0") : ratio);
    }

    /**
     * 优先读取 v2 配置，为空时回退到旧配置
     */
    public static int getTeleVideoTalkCommonFeedbackRatio() {
        String ratio = GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, TELE_VIDEO_TALK_COMMON_FEEDBACK_RATIO_V2, "");
        // Same chain for video talks. Note that v2 set to "0" is not empty, so it wins over a
        // non-zero legacy value.
        return LongParser.parseIntOrZero(TextUtils.isEmpty(ratio)
            ? GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, TELE_VIDEO_TALK_COMMON_FEEDBACK_RATIO, "0") : ratio);
    }

    public static boolean isDocumentSupportCustomResolution() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DOCUMENT_SUPPORT_CUSTOM_RESOLUTION_0816_ANDROID, false);
    }

    public static boolean isEnableConfSummaryEntry() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_CONF_SUMMARY_ENTRY_0816_ANDROID, true);
    }

    public static boolean isEnableConfHistoryInitializationOptimization() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_CONF_HISTORY_INITIALIZATION_OPTIMIZATION, true);
    }

    public static boolean isSdkOlderThanNougat() {
        // Compares SDK_INT with N. isSdkBelowNougat below uses the identical condition, so either
        // can be used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static boolean isSdkBelowNougat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    public static boolean isThreadTimeMonitorEnabled() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, THREAD_TIME_MONITOR_ENABLED, false);
    }

    public static boolean isCoHostInternalConfEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, CO_HOST_INTERNAL_CONF_ENABLE, true);
    }

    public static boolean isFlashGuideAllowed() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_FLASH_SERIES_GUIDE, true);
    }

    public static boolean isSendBroadcastAllowed() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_SEND_CONF_STATE_BROADCAST_ANDROID, true);
    }

    public static String getCommonConfFeedbackMaxTimes() {
        // Returned as text with "1" as the fallback, unparsed.
        return GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, COMMON_CONF_FEEDBACK_MAX_TIMES, "1");
    }

    public static boolean isDisableConfResultPageWhenPerformanceBad() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DISABLE_CONF_RESULT_PAGE_WHEN_PERFORMANCE_BAD, false);
    }

    public static boolean isDisableUseFlashMeeting() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DISABLE_USE_FLASH_MEETING_0505_ANDROID, false);
    }

    public static boolean isVideoConfLiveSyncAllowed() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE,
            ConferenceFeatureFlags.ENABLE_VIDEO_CONF_LIVE_SYNC_ANDROID, true);
    }

    /** Whether the logcat is dumped into the process log directory after a meeting abort (McsAbortsStatistic). */
    public static boolean isLegacyLayoutAllowed() {
        return readBoolDefaultFalse("dump_logcat_after_abort_android");
    }

    /** Whether the floating-window permission is asked through FloatWindowPermissionHelper (else the plain overlay request). */
    public static boolean useFloatWindowPermissionHelper() {
        return readBoolDefaultTrue("use_float_window_permission_helper_android");
    }

    /** Whether the create page previews the camera and the screen side by side (TeleVideoConfCreateFragmentV2). */
    public static boolean isDualPreviewEnabled() {
        return readBoolDefaultFalse("create_conf_dual_preview_android");
    }

    /** Whether the create page uses its tablet layout on pads (TeleVideoConfCreateFragmentV2). */
    public static boolean isTabletLayoutEnabled() {
        return readBoolDefaultTrue("create_conf_tablet_layout_android");
    }

    /** Whether the pre-join room-code field may offer a code found on the clipboard (TelePreRoomCodeView). */
    public static boolean isNewUserGuideDisabled() {
        return readBoolDefaultFalse("pre_join_new_user_guide_disabled_android");
    }

    /** Whether conference pushes carry the redial feedback (TeleConfMoziHelper's push registration). */
    public static boolean isRedailFeedbackAllowed() {
        return readBoolDefaultTrue("conf_push_redial_feedback_android");
    }

    /** Whether conference pushes carry the shared document's resolution (TeleConfMoziHelper's push registration). */
    public static boolean isDocumentResolutionAllowed() {
        return readBoolDefaultTrue("conf_push_document_resolution_android");
    }

    /** Whether a unified-UI conference is created with the unified UI marked (TeleVideoConfCreatePresenter). */
    public static boolean isUnifyUiEnabled() {
        return readBoolDefaultFalse("conf_unify_ui_android");
    }

    /** Whether a projection's create request names projection as its source (TelConfProjectionImpl). */
    public static boolean isProjectionSourceEnabled() {
        return readBoolDefaultTrue("projection_source_android");
    }

    /** Whether a projection's create request carries the receiver's uid as an attribute (TelConfProjectionImpl). */
    public static boolean isReceiverUidAttributeEnabled() {
        return readBoolDefaultTrue("projection_receiver_uid_attribute_android");
    }

    /** Whether a projection tells by toast that participants see the shared screen (TelConfProjectionImpl). */
    public static boolean isShareScreenToastEnabled() {
        return readBoolDefaultTrue("projection_share_screen_toast_android");
    }

    /** Whether the meetings home hides its address-book entry when a home slot config says so (TeleConfHomeBaseActivity). */
    public static boolean isHomeAddressBookSlotEnabled() {
        return readBoolDefaultFalse("conf_home_address_book_slot_android");
    }

    /** Whether a call record's phone number is taken from the profile rather than the record (TeleConfRecordDetailActivity). */
    public static boolean isPstnStatusAllowed() {
        return readBoolDefaultFalse("conf_record_pstn_status_android");
    }

    /** Whether the running page's title bar offers the collect-log button (MoziVideoConfRunningTitleFragment). */
    public static boolean isCollectLogButtonEnabled() {
        return readBoolDefaultFalse("conf_title_collect_log_button_android");
    }

    /** Whether the title bar shows the network state beside the title (MoziVideoConfRunningTitleFragment). */
    public static boolean isNetworkAwareTitleEnabled() {
        return readBoolDefaultTrue("conf_title_network_aware_android");
    }

    /** Whether the title bar uses the new layout: one back-or-minify button instead of minimize plus display mode. */
    public static boolean isNewTitleLayoutEnabled() {
        return readBoolDefaultFalse("conf_title_new_layout_android");
    }

    /** Whether the title bar offers the split-layout button (MoziVideoConfRunningTitleFragment). */
    public static boolean isSplitLayoutEnabled() {
        return readBoolDefaultFalse("conf_split_layout_enabled_android");
    }

    /** The split-layout button under its own switch, so either switch shows it. */
    public static boolean isSplitLayoutButtonEnabled() {
        return readBoolDefaultFalse("conf_split_layout_button_android");
    }

    /** Whether a voice call's running page switches its window to an opaque pixel format (TeleAudioTalkRunningFragmentV3). */
    public static boolean isOpaqueWindowFormatEnabled() {
        return readBoolDefaultFalse("audio_talk_opaque_window_format_android");
    }

    /** Whether a voice call started from a DING shows the entry to the DING's detail (TeleAudioTalkRunningFragmentV3). */
    public static boolean isDingDetailEntryEnabled() {
        return readBoolDefaultTrue("audio_talk_ding_detail_entry_android");
    }

    /** Whether the bottom float bar of the running page starts expanded rather than compact. */
    public static boolean isExpandedMode() {
        return readBoolDefaultFalse("conf_bottom_float_expanded_mode_android");
    }

    /** Whether the floating conference window is shown only when the app may draw over other apps (FloatSessionHost). */
    public static boolean isBroadcastAllowedEZ() {
        return readBoolDefaultTrue("float_window_require_overlay_permission_android");
    }

    /** Whether a new conference asks for the microphone along with the camera on the create page. */
    public static boolean isDefaultMicOnEnabled() {
        return readBoolDefaultTrue("default_mic_on_android");
    }

    /** Whether the local preview stops taking input while the conference page is in the background. */
    public static boolean isDisablePreviewOnStopEnabled() {
        return readBoolDefaultFalse("disable_preview_on_stop_android");
    }

    public static boolean isFixAudioTalkStatusBarWhiteBlock() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_AUDIO_TALK_STATUS_BAR_WHITE_BLOCK, false);
    }

    public static boolean isFixBottomTabWidth() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_BOTTOM_TAB_WIDTH_ANDROID, false);
    }

    public static boolean isHideNewUserGuideWhenViewGone() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, HIDE_NEW_USER_GUIDE_WHEN_VIEW_GONE, false);
    }

    public static boolean isFixShareInfoBarNickTooLong() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_SHARE_INFO_BAR_NICK_TOO_LONG_0707_ANDROID, false);
    }

    public static boolean isEnableInitPushAfterInitEigine() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, ENABLE_INIT_PUSH_AFTER_INIT_EIGINE_ANDROID, true);
    }

    public static boolean isEnbleAutoCollapseWhenDismissDecor() {
        return readBoolDefaultFalse("enble_auto_collapse_when_dismiss_decor_android");
    }

    public static boolean isFixHiddenGalleryLifecycle() {
        return readBoolDefaultFalse("fix_hidden_gallery_lifecycle");
    }

    public static boolean isEnableChainDialogPushHandling() {
        return readBoolDefaultFalse("enable_chain_dialog_push_handling_0605_android");
    }

    public static boolean isRemoveFoldDeviceLimit() {
        return readBoolDefaultFalse("remove_fold_device_limit_0626_android");
    }

    public static boolean isFixCameraReverseButtonVisibility() {
        return readBoolDefaultFalse("fix_camera_reverse_button_visibility_0605_android");
    }

    public static boolean isFixImmersiveColorSetting() {
        return readBoolDefaultFalse("fix_immersive_color_setting_0605_android");
    }

    public static String getTimeToAutoHideBarIos(String defaultInterval) {
        // The caller chooses the fallback text, so different call sites can supply different
        // intervals when the key is unset.
        return GaeaConfigInterface.getInstance()
            .getStringValue(CONF_NAMESPACE, "time_to_auto_hide_bar_ios", defaultInterval);
    }

    public static boolean isEnableAutoHideControlBar() {
        return readBoolDefaultTrue("enable_auto_hide_control_bar_0717_android");
    }

    public static boolean isFixGalleryRecyclerCentralize() {
        return readBoolDefaultFalse("fix_gallery_recycler_centralize_0626_android");
    }

    public static boolean isFixBackUnavailableAfterFocusScreencast() {
        return readBoolDefaultFalse("fix_back_unavailable_after_focus_screencast_0717_android");
    }

    public static boolean isEnableActivityEmbeddingSplit() {
        return readBoolDefaultTrue("enable_activity_embedding_split_0417_v2_android");
    }

    public static boolean isForceVivoFoldSplitFullScreen() {
        return readBoolDefaultTrue("force_vivo_fold_split_full_screen_0515_android");
    }

    public static boolean isFixGalleryInconsistency() {
        return readBoolDefaultTrue("fix_gallery_inconsistency_0807_android");
    }

    public static boolean isFixScreenshareLoadingOverlapped() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_SCREENSHARE_LOADING_OVERLAPPED, true);
    }

    public static boolean isDisableAudioShareMemory() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DISABLE_AUDIO_SHARE_MEMORY, true);
    }

    /**
     * @return 仅 Android 8.x（API 26、27）且未配置使用 SurfaceView 时为 true
     */
    public static boolean isSurfaceViewDisabledForBundleRender() {
        // API 28 returns false before any other check.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            return false;
        }
        // True only on API 26 or 27, and only while the inline key
        // use_surface_view_for_bundle_render_on_8 is not set to true. For example, API 27 with
        // nothing configured gives true, and API 30 gives false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
            && !readBoolDefaultFalse("use_surface_view_for_bundle_render_on_8");
    }

    public static boolean isHookSelfProcessKilling() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, HOOK_SELF_PROCESS_KILLING_V3, false);
    }

    public static boolean isMcsProcessWarmUp() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, MCS_PROCESS_WARM_UP_V2, false);
    }

    public static boolean isJoinConfSourceEnable() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, JOIN_CONF_SOURCE_ENABLE_ANDROID, false);
    }

    public static String getEduUserCameraResolution() {
        return GaeaConfigInterface.getInstance().getStringValue(CONF_NAMESPACE, EDU_USER_CAMERA_RESOLUTION, "");
    }

    public static boolean isLazyLoadStatisticModule() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, LAZY_LOAD_STATISTIC_MODULE, false);
    }

    /**
     * Shared reader for keys that default to off: always CONF_NAMESPACE with false as the
     * fallback. Callers that need another namespace must call GaeaConfigInterface directly.
     */
    // Switches of the 1:1 VoIP call screen and the VoIP conference (remote keys, off unless turned on).
    private static final String VOIP_CALLING_PREFIX_ENABLED = "voip_calling_prefix_enabled";
    private static final String VOIP_CALL_BACK_ENABLED = "voip_call_back_enabled";
    private static final String VOIP_SPEAKER_DEFAULT_ENABLED = "voip_speaker_default_enabled";
    private static final String VOIP_RING_BACK_ENABLED = "voip_ring_back_enabled";
    private static final String VOIP_AUDIO_MODE_SWITCH_ENABLED = "voip_audio_mode_switch_enabled";
    private static final String VOIP_AUTO_ANSWER_ENABLED = "voip_auto_answer_enabled";
    private static final String VOIP_INCOMING_RING_VIBRATE_ENABLED = "voip_incoming_ring_vibrate_enabled";
    private static final String VOIP_PROXIMITY_BACKGROUND_ALLOWED = "voip_proximity_background_allowed";
    private static final String VOIP_CONF_VOICE_MODE_SWITCH_ENABLED = "voip_conf_voice_mode_switch_enabled";
    private static final String VOIP_MULTI_STREAM_ENABLED = "voip_multi_stream_enabled";
    private static final String VOIP_FLOAT_HANGUP_ENABLED = "voip_float_hangup_enabled";
    private static final String TELE_MEMBER_CONTACT_DISABLED = "tele_member_contact_disabled";

    /** The dialled number gets the calling prefix. */
    public static boolean isVoipCallingPrefixEnabled() {
        return readBoolDefaultFalse(VOIP_CALLING_PREFIX_ENABLED);
    }

    /** The call-back button shows on the VoIP screen. */
    public static boolean isVoipCallBackEnabled() {
        return readBoolDefaultFalse(VOIP_CALL_BACK_ENABLED);
    }

    /** A VoIP call starts on the speaker. */
    public static boolean isVoipSpeakerDefaultEnabled() {
        return readBoolDefaultFalse(VOIP_SPEAKER_DEFAULT_ENABLED);
    }

    /** The engine plays the ring-back tone. */
    public static boolean isVoipRingBackEnabled() {
        return readBoolDefaultFalse(VOIP_RING_BACK_ENABLED);
    }

    /** The audio route menu (speaker, earpiece, Bluetooth) of the VoIP screen. */
    public static boolean isVoipAudioModeSwitchEnabled() {
        return readBoolDefaultFalse(VOIP_AUDIO_MODE_SWITCH_ENABLED);
    }

    /** The engine answers incoming VoIP calls by itself. */
    public static boolean isVoipAutoAnswerEnabled() {
        return readBoolDefaultFalse(VOIP_AUTO_ANSWER_ENABLED);
    }

    /** The incoming VoIP ring also vibrates. */
    public static boolean isIncomingRingVibrateEnabled() {
        return readBoolDefaultFalse(VOIP_INCOMING_RING_VIBRATE_ENABLED);
    }

    /** A VoIP call left in the background always hands its data to the floating window. */
    public static boolean isProximityBackgroundAllowed() {
        return readBoolDefaultFalse(VOIP_PROXIMITY_BACKGROUND_ALLOWED);
    }

    /** The VoIP conference switches the voice mode when a Bluetooth headset comes and goes. */
    public static boolean isVoiceModeSwitchEnabled() {
        return readBoolDefaultFalse(VOIP_CONF_VOICE_MODE_SWITCH_ENABLED);
    }

    /** The VoIP conference runs with several media streams. */
    public static boolean isMultiStreamEnabled() {
        return readBoolDefaultFalse(VOIP_MULTI_STREAM_ENABLED);
    }

    /** The floating window of a VoIP call shows its hang-up button. */
    public static boolean isFloatHangupEnabled() {
        return readBoolDefaultFalse(VOIP_FLOAT_HANGUP_ENABLED);
    }

    /** Tapping a member of a phone conference opens no contact page. */
    public static boolean isTeleMemberContactDisabled() {
        return readBoolDefaultFalse(TELE_MEMBER_CONTACT_DISABLED);
    }

    private static boolean readBoolDefaultFalse(String k) {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, k, false);
    }

    /**
     * Counterpart to readBoolDefaultFalse with true as the fallback, used by keys meant to stay on
     * unless they are disabled remotely.
     */
    private static boolean readBoolDefaultTrue(String k) {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, k, true);
    }

    public static boolean isFixAudioConfScreenShare() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_AUDIO_CONF_SCREEN_SHARE, true);
    }

    public static boolean isFixBackgroundApplySpeak() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_BACKGROUND_APPLY_SPEAK, true);
    }

    public static boolean isFixNodeSelect() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_NODE_SELECT, false);
    }

    public static boolean isDisableFlashShare() {
        // This and the next two getters use the four-argument overload with a trailing true, like
        // isStatisticChannelState, and false as the fallback.
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, DISABLE_FLASH_SHARE_ANDROID, false, true);
    }

    public static boolean isLazyCreateFlashShareHelper() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, LAZY_CREATE_FLASH_SHARE_HELPER, false, true);
    }

    public static boolean isFixUnresponsiveAllWatch() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CONF_NAMESPACE, FIX_UNRESPONSIVE_ALL_WATCH, false, true);
    }

    public static boolean isFixForbidUnmuteSelf() {
        // Through readBoolDefaultFalse, this fix stays off unless the conf entry is true.
        return readBoolDefaultFalse(FIX_FORBID_UNMUTE_SELF);
    }

    public static boolean isEnableConfEndAd() {
        // The end-of-conference ad stays off by default through readBoolDefaultFalse.
        return readBoolDefaultFalse(ENABLE_CONF_END_AD);
    }

    /**
     * From here to the end, the methods return fixed values and read no configuration. Changing
     * one of them changes behaviour for every user, regardless of remote settings.
     */
    public static boolean isAnrWatchSupported() {
        return true;
    }

    public static boolean isMoziPermissionCheckV2Opened() {
        return false;
    }

    /** The mic-failure dialog asks AudioOptionUtils whether another app holds the microphone. */
    public static boolean isUsgidAllowed() {
        return true;
    }

    /** A speaker (OpenSL ES playout) start failure may show the speaker-failure dialog, not only be reported. */
    public static boolean isMoziOpenslesEnabledPlaceholder() {
        return true;
    }

    public static boolean isPasswordJoinSuppressed() {
        // Fixed false. isConfCallLogClose reads it through its negation.
        return false;
    }

    public static boolean isConferenceAdSupported() {
        return true;
    }

    public static boolean isConfContactSupported() {
        return true;
    }

    public static boolean isVconfSdkSupported() {
        return true;
    }

    public static boolean isVoipconfReenterSupported() {
        return true;
    }

    public static boolean isVoipconfRingSupported() {
        return true;
    }

    public static boolean isVoipconfRecoverySupported() {
        return true;
    }

    public static boolean isVideoUiLegacyEnabled() {
        // Fixed false. It is separate from isVideoUiV2, which reads a lemon switch.
        return false;
    }

    public static boolean isRoomsAbortReportEnabled() {
        return true;
    }

    public static boolean isMcsSpeakerAlertSupported() {
        return true;
    }

    public static boolean isVoipAudioOptLegacyEnable() {
        return false;
    }

    public static boolean isAddMemberLimitSupported() {
        return true;
    }

    public static boolean isAddMemberLimitStrict() {
        return false;
    }

    public static boolean isMoziVideoTalkEnabled() {
        return true;
    }

    public static boolean isRemotePstnRingEnabled() {
        return false;
    }

    public static boolean isVoipRegisterAllowed() {
        // Fixed true. isMcsAudioConfGaea and isMoziAudioTalkEnableV2 use it as their first
        // operand, so changing it to false would make both return false without reading their
        // keys.
        return true;
    }

    public static boolean isMissedCallNotifyEnabled() {
        return true;
    }

    public static boolean isProximityEnabled() {
        return true;
    }

    public static boolean isConfHistoryRefreshEnabled() {
        return false;
    }

    public static boolean isGroupConfPermissionSupported() {
        return true;
    }

    public static boolean isSfuChannelLimitAllowed() {
        // Fixed true. It reads no configuration, unlike getMoziSfuChannelLimit, which parses its
        // limit from lemon text.
        return true;
    }

    public static boolean isCommonConfFeedbackEnabled() {
        return true;
    }

    public static boolean isConfResultPageEnabled() {
        return true;
    }

    public static boolean isSdkSupportAllowed() {
        return true;
    }

    public static boolean isFixedFlagDisabled() {
        // Fixed false, independent of any switch.
        return false;
    }

    public static boolean isCommonFeedbackRatioSupported() {
        return true;
    }

    public static boolean isSummaryEntryAllowed() {
        return true;
    }

    public static boolean isConfHistoryInitializationSupported() {
        return true;
    }

    public static boolean isFlashSeriesSupported() {
        return true;
    }

    public static boolean isFlashMeetingSupported() {
        // Fixed true. It is not tied to the isDisableUseFlashMeeting switch, which is read
        // separately.
        return true;
    }
}
