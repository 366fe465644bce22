/*
 * The gray-release (remote switch) settings of one meeting session. Each GrayKey names a switch
 * and its default; a value is read once from the remote config (through the GrayConfigProvider)
 * and kept for the rest of the session, and setProperty overrides it for this session only.
 * statusReportRetryTimes is how often a member status report is retried.
 */
package com.alibaba.android.mozisdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import owt.base.GrayConfigProvider;
import owt.base.OwtSessionConfig;
import owt.base.utils.GrayField;

public class SessionConfig extends OwtSessionConfig {

    public enum GrayKey {
        APPLAY_SPEAKER_ENABLE("applay_speaker_enable", false),
        CHECK_BUNDLE_FRAME_OVERDRAW("check_bundle_frame_overdraw", false),
        DEVICE_MAGIC_WINDOW_FLAGS("device_magic_window_flags", null),
        DISABLE_AUDIO_STREAM_MEMBER_NODE("disable_audio_stream_member_node", false),
        ENABLE_ADVANCED_CONTROL_FEATURE("enable_advanced_control_feature", false),
        ENABLE_ANNOTATION("enable_annotation", false),
        ENABLE_AUDIO_SHARE("enable_audio_share", false),
        ENABLE_AUTO_ROTATE_RENDER_ORIENTATION("enable_auto_rotate_render_orientation", false),
        ENABLE_BIZ_FUNCTION_TRIAL_CONTROL("enable_biz_function_trial_control", false),
        ENABLE_BUNDLE_LIST_RENDER("enable_bundle_list_render", false),
        ENABLE_CONF_INVITE_MEMBER_BOOK_LIMIT("enable_conf_invite_member_book_limit", false),
        ENABLE_CONF_RUNNING_AD("enable_conf_running_ad", false),
        ENABLE_FRAME_EGL_RENDER_LOG("enable_frame_egl_render_log", false),
        ENABLE_INVITE_SIP("enable_invite_sip", false),
        ENABLE_ONE_PC("enable_one_pc", false),
        ENABLE_PRIVILEGE_INFO_UPDATE("enable_privilege_info_update", false),
        ENABLE_VSYNC_FRAME_DISPATCHER("enable_vsync_frame_dispatcher", false),
        FIX_CAMERA_ERROR_STATE("fix_camera_error_state", false),
        FIX_LARGE_CONF_1103("fix_large_conf_1103", false),
        FIX_LEAVE_KICKED("fix_leave_kicked", false),
        FIX_OWT_THREAD_MODEL("fix_owt_thread_model", false),
        FIX_P2P_MODE_SCREENCAST_SCALE("fix_p2p_mode_screencast_scale", false),
        FIX_P2P_SCREEN_CAST("fix_p2p_screen_cast", false),
        FIX_PSTN_LISTENER("fix_pstn_listener", false),
        FIX_PUSH_CONFID_NOT_EQUAL_0202_ERROR("fix_push_confid_not_equal_0202_error", false),
        FIX_SELF_STREAM("fix_self_stream", false),
        FIX_SPEAKING_MEMBER_ORDER("fix_speaking_member_order", false),
        FIX_SUBSCRIBE_AUDIO_SFU("fix_subscribe_audio_sfu", false),
        FIX_SYNC_USER_JOIN_TIME("fix_sync_user_join_time", false),
        FIX_VIDEO_SINK_ATTACH("fix_video_sink_attach", false),
        INSULATE_SERVICE_BY_ENGINE("insulate_service_by_engine", false),
        IS_DUMP_OPEN_MEDIA_STACK("is_dump_open_media_stack", false),
        IS_FIX_CAMERA_DISCONNECT("is_fix_camera_disconnect", false),
        IS_FIX_PSTN_INTERRUPT("is_fix_pstn_interrupt", false),
        IS_FIX_SCREENCAST_OVER_RENDER("is_fix_screencast_over_render", false),
        IS_JOIN_ALERT_DIALOG_V2("is_join_alert_dialog_v2", false),
        IS_MCS_ABTEST_STATS_ENABLE("is_mcs_abtest_stats_enable", false),
        IS_STRICT_SHARE_EGL_CONFIG_ATTRIBUTES("is_strict_share_egl_config_attributes", false),
        IS_UPDATE_RENDER_WHEN_P2P_WINDOW_VISIBILITY_CHANGE("is_update_render_when_p2p_window_visibility_change", false),
        IS_VIRTUAL_BACKGROUND_ENABLED("is_virtual_background_enabled", false),
        IS_VOICE_ACTIVE_DETECT_ENABLE("is_voice_active_detect_enable", false),
        IS_VOICE_ACTIVE_DETECT_ENABLE_ANDROIDL_TO_ANDROIDN("is_voice_active_detect_enable_androidl_to_androidn", false),
        IS_VOICE_ACTIVE_DETECT_ENABLE_BELOW_ANDROIDL("is_voice_active_detect_enable_below_androidl", false),
        JOIN_CONF_SOURCE_ENABLE("join_conf_source_enable", false),
        KEY_ENABLE_CALL_ALL_RESTRICTION("key_enable_call_all_restriction", false),
        LOCAL_BAD_NETWORK_TIME_OUT("local_bad_network_time_out", null),
        LOW_DEVICE_VB_BEAUTY_ALERT("low_device_vb_beauty_alert", false),
        MEMBERS_THREAD_CHECKER_ENABLE("members_thread_checker_enable", false),
        MULTI_STREAM_ENABLED("multi_stream_enabled", false),
        NETWORK_DIAGNOSIS_YUNSU_INTERVAL_MS("network_diagnosis_yunsu_interval_ms", null),
        OPT_BUNDLE_RENDER_THREAD_LOCK("opt_bundle_render_thread_lock", false),
        OPT_CLOUD_RECORD("opt_cloud_record", false),
        OPT_CLOUD_RECORD_OWNER_NICK("opt_cloud_record_owner_nick", false),
        OPT_GALLERY_BUNDLE_RENDER_BLINK("opt_gallery_bundle_render_blink", false),
        OPT_GALLERY_BUNDLE_RENDER_UPDATE_FAIL("opt_gallery_bundle_render_update_fail", false),
        OPT_GROUP_NICKNAME_INVITE_0316_ENABLE("opt_group_nickname_invite_0316_enable", false),
        OPT_GROUP_NICKNAME_UPDATE_0316_ENABLE("opt_group_nickname_update_0316_enable", false),
        OPT_MEMBER_NODE_REMOVE("opt_member_node_remove", false),
        OPT_NICKNAME_SEARCH_0316_ENABLE("opt_nickname_search_0316_enable", false),
        OPT_OPEN_CAMERA_RESTRICT_0316("opt_open_camera_restrict_0316", false),
        OPT_OPEN_MIC_RESTRICT("opt_open_mic_restrict", false),
        OPT_PUBLISH_FLOW("opt_publish_flow", false),
        OPT_SCALE_GESTURE_CONTENT_REGION_ISSUE("opt_scale_gesture_content_region_issue", false),
        P2P_CALLER_CONNECT_WITH_FIRST_PACKET("p2p_caller_connect_with_first_packet", false),
        P2P_MEDIA_CAST_PLAYER_CHECK_THREAD_BLOCKING("p2p_media_cast_player_check_thread_blocking", false),
        P2P_MEDIA_CAST_PLAYER_CLOSE_MIC("p2p_media_cast_player_close_mic", false),
        P2P_MEDIA_CAST_UNNECESSARY_RELAY("p2p_media_cast_unnecessary_relay", false),
        P2P_RECEIVE_RECOVER_INVITE("p2p_receive_recover_invite", false),
        REFACTOR_DISPLAY_MODE("refactor_display_mode", false),
        ROOMS_CODE_ENABLE("rooms_code_enable", false),
        RUNTIME_CHECK_STRICT("runtime_check_strict", false),
        UNMUTE_WHEN_SCREENCAST("unmute_when_screencast", false),
        UPGRADE_MEMBER_NETWORK_REPORT("upgrade_member_network_report", false),
        USE_RACE_BEAUTIFY_FACE_DETECT_MIN_APP_VERSION("use_race_beautify_face_detect_min_app_version", null),
        USE_RACE_BEAUTIFY_FOR_CLASSROOM("use_race_beautify_for_classroom", false),
        USE_ROOM_ID_IN_MOZI_CLIENT("use_room_id_in_mozi_client", false);

        /** The name of the switch in the remote config. */
        public final String key;
        /** The value used when the remote config has none: a Boolean, or a String (null reads as ""). */
        public final Object defaultValue;

        GrayKey(String key, Object defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }
    }

    public String statusReportRetryTimes = "3";

    private volatile GrayConfigProvider sessionGrayProvider;
    private final Map<GrayKey, Object> values = new ConcurrentHashMap<>();

    @Override
    public void setGrayConfigProvider(GrayConfigProvider provider) {
        super.setGrayConfigProvider(provider);
        sessionGrayProvider = provider;
    }

    public boolean getProperty(GrayKey key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        boolean def = key.defaultValue instanceof Boolean && (Boolean) key.defaultValue;
        GrayConfigProvider provider = sessionGrayProvider;
        boolean result = provider == null ? def : provider.getBoolean(key.key, GrayField.Platform.Gaea, def);
        values.put(key, result);
        return result;
    }

    public String getPropertyString(GrayKey key) {
        Object value = values.get(key);
        if (value instanceof String) {
            return (String) value;
        }
        String def = key.defaultValue instanceof String ? (String) key.defaultValue : "";
        GrayConfigProvider provider = sessionGrayProvider;
        String result = provider == null ? def : provider.getString(key.key, GrayField.Platform.Gaea, def);
        if (result != null) {
            values.put(key, result);
        }
        return result;
    }

    /** Overrides a switch for this session; a null value goes back to the remote config. */
    public void setProperty(GrayKey key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
