/*
 * The app's resource ids (R) under the name StringResources, grouped by kind in nested classes; each field is
 * the R field of the same name, and a few readers go through the application context. No instances.
 */
package taurus;

public final class StringResources {

    private StringResources() {
    }

    /** The string resource's text, read through the application context. */
    public static String getString(int resId) {
        return AppContext2.getContext().getString(resId);
    }

    public static String resolve(int resId) {
        return getString(resId);
    }

    public static final int dt_common_cancel = R.string.dt_common_cancel;
    public static final int dt_common_i_know = R.string.dt_common_i_know;
    public static final int dt_conf_apply_confirm_title = R.string.dt_conf_apply_confirm_title;
    public static final int dt_conf_apply_des = R.string.dt_conf_apply_des;
    public static final int dt_conf_apply_speak = R.string.dt_conf_apply_speak;
    public static final int dt_conf_apply_unmute_toast = R.string.dt_conf_apply_unmute_toast;
    public static final int dt_conf_cancel_apply_cancel_button = R.string.dt_conf_cancel_apply_cancel_button;
    public static final int dt_conf_cancel_apply_confirm_button = R.string.dt_conf_cancel_apply_confirm_button;
    public static final int dt_conf_cancel_apply_message = R.string.dt_conf_cancel_apply_message;
    public static final int dt_conf_cancel_apply_speak_tip = R.string.dt_conf_cancel_apply_speak_tip;
    public static final int dt_conf_cancel_apply_title = R.string.dt_conf_cancel_apply_title;
    public static final int dt_conf_open_conf_page_apply_unmute = R.string.dt_conf_open_conf_page_apply_unmute;
    public static final int dt_conf_operation_failed_retry_later = R.string.dt_conf_operation_failed_retry_later;
    public static final int dt_conf_releive_mute_deny_toast = R.string.dt_conf_releive_mute_deny_toast;
    public static final int dt_conf_releive_mute_permit = R.string.dt_conf_releive_mute_permit;
    public static final int dt_conf_releive_mute_permit_title = R.string.dt_conf_releive_mute_permit_title;
    public static final int dt_conf_releive_mute_permit_toast = R.string.dt_conf_releive_mute_permit_toast;
    public static final int dt_mozi_cancel_mute = R.string.dt_mozi_cancel_mute;
    public static final int dt_mozi_keep_mute_action = R.string.dt_mozi_keep_mute_action;
    public static final int lst_msg_tip_oa = R.string.lst_msg_tip_oa;
    public static final int select_contact_name_card = R.string.select_contact_name_card;
    public static final int send_name_card_to_chat = R.string.send_name_card_to_chat;

    public static final class Color {

        private Color() {
        }

        public static final int dark_ui_common_level3_base_color = R.color.dark_ui_common_level3_base_color;
        public static final int dark_ui_common_level4_base_color = R.color.dark_ui_common_level4_base_color;
        public static final int final_dark_ui_common_level1_base_color = R.color.final_dark_ui_common_level1_base_color;
        public static final int final_ui_common_level1_base_color = R.color.final_ui_common_level1_base_color;
        public static final int final_ui_common_level3_base_color = R.color.final_ui_common_level3_base_color;
        public static final int light_ui_common_level4_base_color = R.color.light_ui_common_level4_base_color;
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int conf_member_list_tag_border_blue = R.color.conf_member_list_tag_border_blue;
        public static final int conf_member_list_tag_border_gray = R.color.conf_member_list_tag_border_gray;
        public static final int conf_member_list_tag_border_green = R.color.conf_member_list_tag_border_green;
        public static final int conf_member_list_tag_border_orange = R.color.conf_member_list_tag_border_orange;
        public static final int conf_member_list_tag_text_blue = R.color.conf_member_list_tag_text_blue;
        public static final int conf_member_list_tag_text_gray = R.color.conf_member_list_tag_text_gray;
        public static final int conf_member_list_tag_text_green = R.color.conf_member_list_tag_text_green;
        public static final int conf_member_list_tag_text_orange = R.color.conf_member_list_tag_text_orange;
    }

    public static final class Drawable {

        private Drawable() {
        }

        public static final int bg_conf_search_dark_bg = R.drawable.bg_conf_search_dark_bg;
        public static final int bg_conf_search_light_bg = R.drawable.bg_conf_search_light_bg;
        public static final int conf_notification_icon_big = R.drawable.conf_notification_icon_big;
        public static final int conf_notification_icon_small = R.drawable.conf_notification_icon_small;
        public static final int notification_icon_big = R.drawable.notification_icon_big;
        public static final int notification_icon_small = R.drawable.notification_icon_small;
    }

    public static final class DtAttrs {

        private DtAttrs() {
        }

        public static final int tele_ui_attr_alert_dialog_theme = R.attr.tele_ui_attr_alert_dialog_theme;
        public static final int tele_ui_attr_alert_input_dialog_theme = R.attr.tele_ui_attr_alert_input_dialog_theme;
        public static final int tele_ui_attr_is_light_mode = R.attr.tele_ui_attr_is_light_mode;
    }

    public static final class DtStyleables {

        private DtStyleables() {
        }

        public static final int[] TeleTheme = R.styleable.TeleTheme;
        public static final int TeleTheme_tele_ui_background = R.styleable.TeleTheme_tele_ui_background;
        public static final int TeleTheme_tele_ui_pstsIndicatorColor = R.styleable.TeleTheme_tele_ui_pstsIndicatorColor;
        public static final int TeleTheme_tele_ui_pstsUnderlineColor = R.styleable.TeleTheme_tele_ui_pstsUnderlineColor;
        public static final int TeleTheme_tele_ui_textColor = R.styleable.TeleTheme_tele_ui_textColor;
    }

    public static final class DtStyles {

        private DtStyles() {
        }

        public static final int DtTheme_DTUI_Widget_Dialog_Alert = R.style.DtTheme_DTUI_Widget_Dialog_Alert;
        public static final int DtTheme_Widget_Dialog_Alert_ThemeCompat = R.style.DtTheme_Widget_Dialog_Alert_ThemeCompat;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int and_conf_video_conference_indicate_txt = R.string.and_conf_video_conference_indicate_txt;
        public static final int conf_txt_conference_cohost_title = R.string.conf_txt_conference_cohost_title;
        public static final int conf_txt_conference_compere_title = R.string.conf_txt_conference_compere_title;
        public static final int conf_txt_delete_member = R.string.conf_txt_delete_member;
        public static final int conf_txt_terminate = R.string.conf_txt_terminate;
        public static final int conf_txt_video_conf_ending = R.string.conf_txt_video_conf_ending;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_conf_cancel_set_as_speaker_by_host = R.string.dt_conf_cancel_set_as_speaker_by_host;
        public static final int dt_conf_direct_enter_conf = R.string.dt_conf_direct_enter_conf;
        public static final int dt_conf_enter_conf = R.string.dt_conf_enter_conf;
        public static final int dt_conf_force_mute_all_desc = R.string.dt_conf_force_mute_all_desc;
        public static final int dt_conf_invite_ticket = R.string.dt_conf_invite_ticket;
        public static final int dt_conf_member_management = R.string.dt_conf_member_management;
        public static final int dt_conf_mozi_confirm_to_end_conf = R.string.dt_conf_mozi_confirm_to_end_conf;
        public static final int dt_conf_mozi_confirm_to_leave_conf = R.string.dt_conf_mozi_confirm_to_leave_conf;
        public static final int dt_conf_mozi_confirm_to_leave_conf_positive_btn = R.string.dt_conf_mozi_confirm_to_leave_conf_positive_btn;
        public static final int dt_conf_mozi_leave_conf_message = R.string.dt_conf_mozi_leave_conf_message;
        public static final int dt_conf_mozi_leave_conf_tips_for_host = R.string.dt_conf_mozi_leave_conf_tips_for_host;
        public static final int dt_conf_mozi_member_view_cohost = R.string.dt_conf_mozi_member_view_cohost;
        public static final int dt_conf_mozi_member_view_host = R.string.dt_conf_mozi_member_view_host;
        public static final int dt_conf_mozi_member_view_interpreter = R.string.dt_conf_mozi_member_view_interpreter;
        public static final int dt_conf_mozi_member_view_joined_segment = R.string.dt_conf_mozi_member_view_joined_segment;
        public static final int dt_conf_mozi_member_view_not_joined_segment = R.string.dt_conf_mozi_member_view_not_joined_segment;
        public static final int dt_conf_mute_all_desc = R.string.dt_conf_mute_all_desc;
        public static final int dt_conf_ongoing = R.string.dt_conf_ongoing;
        public static final int dt_conf_screen_sharing_tips_short = R.string.dt_conf_screen_sharing_tips_short;
        public static final int dt_conf_set_as_speaker_by_host = R.string.dt_conf_set_as_speaker_by_host;
        public static final int dt_conf_share_conf_title = R.string.dt_conf_share_conf_title;
        public static final int dt_conf_start_phone_screenshare_tips = R.string.dt_conf_start_phone_screenshare_tips;
        public static final int dt_conf_start_phone_screenshare_tips_when_watermark = R.string.dt_conf_start_phone_screenshare_tips_when_watermark;
        public static final int dt_conf_sticky_member = R.string.dt_conf_sticky_member;
        public static final int dt_conf_video_member_list_add_member = R.string.dt_conf_video_member_list_add_member;
        public static final int dt_conf_video_member_recived_another_call = R.string.dt_conf_video_member_recived_another_call;
        public static final int dt_conf_your_cohost_is_cancelled = R.string.dt_conf_your_cohost_is_cancelled;
        public static final int dt_conference_select_member_title = R.string.dt_conference_select_member_title;
        public static final int dt_conference_voip_conf_kickoff_tip = R.string.dt_conference_voip_conf_kickoff_tip;
        public static final int dt_mozi_conf_theme = R.string.dt_mozi_conf_theme;
        public static final int dt_mozi_join_conf_title = R.string.dt_mozi_join_conf_title;
        public static final int dt_mozi_manage_guide_tips = R.string.dt_mozi_manage_guide_tips;
        public static final int dt_mozi_rejoin_change_device_alert_title = R.string.dt_mozi_rejoin_change_device_alert_title;
        public static final int dt_mozi_start_conf = R.string.dt_mozi_start_conf;
        public static final int dt_mozi_start_conf_title_suffix = R.string.dt_mozi_start_conf_title_suffix;
        public static final int dt_mozi_unmute_authorize_alert_msg = R.string.dt_mozi_unmute_authorize_alert_msg;
        public static final int dt_video_conf_incoming_info = R.string.dt_video_conf_incoming_info;
        public static final int dtconf_persion_in_meeting_multi = R.string.dtconf_persion_in_meeting_multi;
    }

    public static final class StringKeys {

        private StringKeys() {
        }

        public static final int WPS_SDK_APPKEY = R.string.WPS_SDK_APPKEY;
        public static final int enable_ofd_preview = R.string.enable_ofd_preview;
        public static final int unsupport_document_type = R.string.unsupport_document_type;
        public static final int wps_expired_time = R.string.wps_expired_time;
        public static final int wps_expired_tip = R.string.wps_expired_tip;
    }

    public static final class bool {

        private bool() {
        }

        public static final int is_conf_inter_share_enable = R.bool.is_conf_inter_share_enable;
        public static final int is_conf_result_page_enable = R.bool.is_conf_result_page_enable;
    }

    public static final class color {

        private color() {
        }

        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        public static final int ui_common_white2_color = R.color.ui_common_white2_color;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int bg_conf_float_edge_decor = R.drawable.bg_conf_float_edge_decor;
        public static final int bg_float_edge_decor = R.drawable.bg_float_edge_decor;
        public static final int telesaascore_bg_dev_performance_info = R.drawable.telesaascore_bg_dev_performance_info;
    }

    public static final class id {

        private id() {
        }

        public static final int float_content_stub = R.id.float_content_stub;
        public static final int float_sticky_arrow_left = R.id.float_sticky_arrow_left;
        public static final int float_sticky_arrow_right = R.id.float_sticky_arrow_right;
    }

    public static final class layout {

        private layout() {
        }

        public static final int layout_conf_float_sticky_decor_view = R.layout.layout_conf_float_sticky_decor_view;
        public static final int layout_conf_theme_float_sticky_decor_view = R.layout.layout_conf_theme_float_sticky_decor_view;
    }

    public static final class o {

        private o() {
        }

        public static final int calendar_afternoon = R.string.calendar_afternoon;
        public static final int calendar_morning = R.string.calendar_morning;
        public static final int calendar_today = R.string.calendar_today;
        public static final int calendar_yesterday = R.string.calendar_yesterday;
        public static final int date_format_am_pm_hh_mm = R.string.date_format_am_pm_hh_mm;
        public static final int dt_minute = R.string.dt_minute;
        public static final int duration_hour = R.string.duration_hour;
        public static final int duration_minute = R.string.duration_minute;
        public static final int duration_second = R.string.duration_second;
    }

    public static final class raw {

        private raw() {
        }

        public static final int incoming = R.raw.incoming;
    }

    public static final class string {

        private string() {
        }

        public static final int TL_mic2__off_24 = R.string.TL_mic2__off_24;
        public static final int TL_mic__24 = R.string.TL_mic__24;
        public static final int and_conf_voip_state_calling_timeout = R.string.and_conf_voip_state_calling_timeout;
        public static final int cancel = R.string.cancel;
        public static final int conf_txt_conference_canceled = R.string.conf_txt_conference_canceled;
        public static final int conf_txt_conference_rejected_tip = R.string.conf_txt_conference_rejected_tip;
        public static final int conf_txt_status_calling = R.string.conf_txt_status_calling;
        public static final int conf_txt_status_confrunning = R.string.conf_txt_status_confrunning;
        public static final int conf_txt_status_hanguped = R.string.conf_txt_status_hanguped;
        public static final int conf_txt_status_noanswer = R.string.conf_txt_status_noanswer;
        public static final int conf_txt_status_rejected = R.string.conf_txt_status_rejected;
        public static final int conf_txt_terminated = R.string.conf_txt_terminated;
        public static final int conf_txt_timeout_warn_network_error = R.string.conf_txt_timeout_warn_network_error;
        public static final int conf_txt_video_incoming_fail = R.string.conf_txt_video_incoming_fail;
        public static final int conf_txt_video_invalid_version = R.string.conf_txt_video_invalid_version;
        public static final int conf_txt_video_invalid_version_toast = R.string.conf_txt_video_invalid_version_toast;
        public static final int conf_txt_video_leaved_conf = R.string.conf_txt_video_leaved_conf;
        public static final int conf_txt_video_no_permission = R.string.conf_txt_video_no_permission;
        public static final int conf_txt_voip_remote_busy = R.string.conf_txt_voip_remote_busy;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_go_setting = R.string.dt_common_go_setting;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_conf_audio_conf_ended = R.string.dt_conf_audio_conf_ended;
        public static final int dt_conf_audio_device_bluetooth = R.string.dt_conf_audio_device_bluetooth;
        public static final int dt_conf_audio_device_receiver = R.string.dt_conf_audio_device_receiver;
        public static final int dt_conf_audio_device_wired_headset = R.string.dt_conf_audio_device_wired_headset;
        public static final int dt_conf_beautify = R.string.dt_conf_beautify;
        public static final int dt_conf_beauty_and_virtual = R.string.dt_conf_beauty_and_virtual;
        public static final int dt_conf_callselect_user_noactive_state = R.string.dt_conf_callselect_user_noactive_state;
        public static final int dt_conf_camera_start_failed = R.string.dt_conf_camera_start_failed;
        public static final int dt_conf_camera_start_failed_tips = R.string.dt_conf_camera_start_failed_tips;
        public static final int dt_conf_cloud_record_abort = R.string.dt_conf_cloud_record_abort;
        public static final int dt_conf_cloud_record_control_neg_btn = R.string.dt_conf_cloud_record_control_neg_btn;
        public static final int dt_conf_cloud_record_control_pos_btn = R.string.dt_conf_cloud_record_control_pos_btn;
        public static final int dt_conf_cloud_record_control_title = R.string.dt_conf_cloud_record_control_title;
        public static final int dt_conf_cloud_record_reopen = R.string.dt_conf_cloud_record_reopen;
        public static final int dt_conf_cloud_record_request_error_low_version_message = R.string.dt_conf_cloud_record_request_error_low_version_message;
        public static final int dt_conf_cloud_record_request_error_title = R.string.dt_conf_cloud_record_request_error_title;
        public static final int dt_conf_cloud_record_request_host_record = R.string.dt_conf_cloud_record_request_host_record;
        public static final int dt_conf_cloud_record_send_request = R.string.dt_conf_cloud_record_send_request;
        public static final int dt_conf_connect_out_time_alert = R.string.dt_conf_connect_out_time_alert;
        public static final int dt_conf_connect_out_time_call_over_alert = R.string.dt_conf_connect_out_time_call_over_alert;
        public static final int dt_conf_continue_open = R.string.dt_conf_continue_open;
        public static final int dt_conf_internal_conf_error_tips = R.string.dt_conf_internal_conf_error_tips;
        public static final int dt_conf_local_connect_cut_off_call_toast = R.string.dt_conf_local_connect_cut_off_call_toast;
        public static final int dt_conf_low_device_alert = R.string.dt_conf_low_device_alert;
        public static final int dt_conf_mic_start_failed_occupied = R.string.dt_conf_mic_start_failed_occupied;
        public static final int dt_conf_microphone_start_failed = R.string.dt_conf_microphone_start_failed;
        public static final int dt_conf_microphone_start_failed_tips = R.string.dt_conf_microphone_start_failed_tips;
        public static final int dt_conf_mozi_joined_on_other_device = R.string.dt_conf_mozi_joined_on_other_device;
        public static final int dt_conf_mozi_p2p_cancel_conf = R.string.dt_conf_mozi_p2p_cancel_conf;
        public static final int dt_conf_mozi_service_disconnected = R.string.dt_conf_mozi_service_disconnected;
        public static final int dt_conf_mozi_status_moved_out = R.string.dt_conf_mozi_status_moved_out;
        public static final int dt_conf_multi_conference_disconnect_tips = R.string.dt_conf_multi_conference_disconnect_tips;
        public static final int dt_conf_nav_to_unlock_screen = R.string.dt_conf_nav_to_unlock_screen;
        public static final int dt_conf_network_timeout_leave_alert = R.string.dt_conf_network_timeout_leave_alert;
        public static final int dt_conf_not_in_conf = R.string.dt_conf_not_in_conf;
        public static final int dt_conf_poor_network_tips_with_vpn = R.string.dt_conf_poor_network_tips_with_vpn;
        public static final int dt_conf_pstn_talking_tips = R.string.dt_conf_pstn_talking_tips;
        public static final int dt_conf_publish_failed_tips_conf_multi = R.string.dt_conf_publish_failed_tips_conf_multi;
        public static final int dt_conf_publish_failed_tips_conf_single = R.string.dt_conf_publish_failed_tips_conf_single;
        public static final int dt_conf_publish_failed_tips_talk = R.string.dt_conf_publish_failed_tips_talk;
        public static final int dt_conf_remote_hangup_talk_v2 = R.string.dt_conf_remote_hangup_talk_v2;
        public static final int dt_conf_remote_network_cutoff_call_toast = R.string.dt_conf_remote_network_cutoff_call_toast;
        public static final int dt_conf_request_bluetooth_permission = R.string.dt_conf_request_bluetooth_permission;
        public static final int dt_conf_screen_shared_by = R.string.dt_conf_screen_shared_by;
        public static final int dt_conf_screen_shared_by_me = R.string.dt_conf_screen_shared_by_me;
        public static final int dt_conf_sharing_device_audio_fail = R.string.dt_conf_sharing_device_audio_fail;
        public static final int dt_conf_speaker_start_failed = R.string.dt_conf_speaker_start_failed;
        public static final int dt_conf_speaker_start_failed_tips = R.string.dt_conf_speaker_start_failed_tips;
        public static final int dt_conf_start_phone_screenshare_failed = R.string.dt_conf_start_phone_screenshare_failed;
        public static final int dt_conf_subscribe_audio_failed_tips_conf_multi = R.string.dt_conf_subscribe_audio_failed_tips_conf_multi;
        public static final int dt_conf_subscribe_audio_failed_tips_conf_single = R.string.dt_conf_subscribe_audio_failed_tips_conf_single;
        public static final int dt_conf_subscribe_audio_failed_tips_talk = R.string.dt_conf_subscribe_audio_failed_tips_talk;
        public static final int dt_conf_unlock_screen = R.string.dt_conf_unlock_screen;
        public static final int dt_conf_video_call = R.string.dt_conf_video_call;
        public static final int dt_conf_video_call_encrypt = R.string.dt_conf_video_call_encrypt;
        public static final int dt_conf_video_conf_encrypt = R.string.dt_conf_video_conf_encrypt;
        public static final int dt_conf_video_member_answered_another_call = R.string.dt_conf_video_member_answered_another_call;
        public static final int dt_conf_video_member_camera_mute = R.string.dt_conf_video_member_camera_mute;
        public static final int dt_conf_video_member_recived_another_call = R.string.dt_conf_video_member_recived_another_call;
        public static final int dt_conf_video_member_status_join_failed = R.string.dt_conf_video_member_status_join_failed;
        public static final int dt_conf_virtual = R.string.dt_conf_virtual;
        public static final int dt_conf_voip_call_v2_encrypt = R.string.dt_conf_voip_call_v2_encrypt;
        public static final int dt_conf_voip_conf_v2_encrypt = R.string.dt_conf_voip_conf_v2_encrypt;
        public static final int dt_conf_you_have_been_set_to_cohost = R.string.dt_conf_you_have_been_set_to_cohost;
        public static final int dt_conference_history_conferencetype_voipoto_conftitle_ext = R.string.dt_conference_history_conferencetype_voipoto_conftitle_ext;
        public static final int dt_conference_nav_to_settings = R.string.dt_conference_nav_to_settings;
        public static final int dt_conference_single_other_not_around_v2 = R.string.dt_conference_single_other_not_around_v2;
        public static final int dt_conference_start_btntitle_videoconf = R.string.dt_conference_start_btntitle_videoconf;
        public static final int dt_conference_start_btntitle_voip_ext = R.string.dt_conference_start_btntitle_voip_ext;
        public static final int dt_conference_voip_call_ended_title = R.string.dt_conference_voip_call_ended_title;
        public static final int dt_conference_voip_call_ended_title_v2 = R.string.dt_conference_voip_call_ended_title_v2;
        public static final int dt_conference_voip_call_prevented = R.string.dt_conference_voip_call_prevented;
        public static final int dt_conference_voip_local_cancel_title = R.string.dt_conference_voip_local_cancel_title;
        public static final int dt_conference_voip_local_reject_end_talk = R.string.dt_conference_voip_local_reject_end_talk;
        public static final int dt_conference_voip_remote_busy_title_v2 = R.string.dt_conference_voip_remote_busy_title_v2;
        public static final int dt_conference_voip_remote_is_reject_title = R.string.dt_conference_voip_remote_is_reject_title;
        public static final int dt_conference_voip_remote_is_reject_title_v3 = R.string.dt_conference_voip_remote_is_reject_title_v3;
        public static final int dt_conference_voip_speaker_name = R.string.dt_conference_voip_speaker_name;
        public static final int dt_error_lwp_timeout = R.string.dt_error_lwp_timeout;
        public static final int dt_focus_multi_screen = R.string.dt_focus_multi_screen;
        public static final int dt_mozi_call_limit_black_user = R.string.dt_mozi_call_limit_black_user;
        public static final int dt_mozi_call_limit_no_relation = R.string.dt_mozi_call_limit_no_relation;
        public static final int dt_mozi_call_limit_outer_user = R.string.dt_mozi_call_limit_outer_user;
        public static final int dt_mozi_call_limit_student_mode = R.string.dt_mozi_call_limit_student_mode;
        public static final int dt_mozi_call_limit_super_user = R.string.dt_mozi_call_limit_super_user;
        public static final int dt_mozi_call_limit_younger_mode = R.string.dt_mozi_call_limit_younger_mode;
        public static final int dt_mozi_cancel_mute = R.string.dt_mozi_cancel_mute;
        public static final int dt_mozi_keep_mute_action = R.string.dt_mozi_keep_mute_action;
        public static final int dt_mozi_nav_to_update_rom = R.string.dt_mozi_nav_to_update_rom;
        public static final int dt_mozi_poor_network_tips = R.string.dt_mozi_poor_network_tips;
        public static final int dt_mozi_rom_audio_error_tips = R.string.dt_mozi_rom_audio_error_tips;
        public static final int dt_mozi_start_audio_conf_title_suffix = R.string.dt_mozi_start_audio_conf_title_suffix;
        public static final int dt_mozi_talk_ended_local_pstn_interrupt = R.string.dt_mozi_talk_ended_local_pstn_interrupt;
        public static final int dt_mozi_update_later = R.string.dt_mozi_update_later;
        public static final int dt_voip_stop_ring_tips = R.string.dt_voip_stop_ring_tips;
        public static final int dtconf_meeting_in_progress = R.string.dtconf_meeting_in_progress;
        public static final int dtconf_persion_in_meeting_multi = R.string.dtconf_persion_in_meeting_multi;
        public static final int dtconf_persion_in_meeting_single = R.string.dtconf_persion_in_meeting_single;
        public static final int icon_XDS_leftarrow = R.string.icon_XDS_leftarrow;
        public static final int icon_XDS_rightarrow = R.string.icon_XDS_rightarrow;
        public static final int icon_mute_fill = R.string.icon_mute_fill;
        public static final int icon_mute_line = R.string.icon_mute_line;
        public static final int icon_muteoff_fill = R.string.icon_muteoff_fill;
        public static final int icon_unmute_line = R.string.icon_unmute_line;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] TeleConfMicStatusViewV3 = R.styleable.TeleConfMicStatusViewV3;
        public static final int TeleConfMicStatusViewV3_micOffTextColor = R.styleable.TeleConfMicStatusViewV3_micOffTextColor;
        public static final int TeleConfMicStatusViewV3_micOnTextColor = R.styleable.TeleConfMicStatusViewV3_micOnTextColor;
        public static final int TeleConfMicStatusViewV3_useSlashIcon = R.styleable.TeleConfMicStatusViewV3_useSlashIcon;
        public static final int TeleTheme_tele_ui_micOffTextColor = R.styleable.TeleTheme_tele_ui_micOffTextColor;
        public static final int TeleTheme_tele_ui_micOnTextColor = R.styleable.TeleTheme_tele_ui_micOnTextColor;
    }
}
