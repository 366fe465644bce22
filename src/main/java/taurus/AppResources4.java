/*
 * The app's resource ids (R) under the name AppResources4, grouped by kind in nested classes; each field is
 * the R field of the same name, and a few readers go through the application context. No instances.
 */
package taurus;

public final class AppResources4 {

    private AppResources4() {
    }

    /** The string resource's text, read through the application context. */
    public static String getString3(int resId) {
        return AppContext2.getContext().getString(resId);
    }

    public static final class AttrIds {

        private AttrIds() {
        }

        public static final int tele_ui_attr_decor_large_bg_color = R.attr.tele_ui_attr_decor_large_bg_color;
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int conf_bottom_sheet_background_color = R.color.conf_bottom_sheet_background_color;
        public static final int conf_cloud_record_tip_background_color = R.color.conf_cloud_record_tip_background_color;
        public static final int conf_control_bg_color = R.color.conf_control_bg_color;
        public static final int conf_decor_view_large_background_color = R.color.conf_decor_view_large_background_color;
        public static final int conf_incoming_call_bg_color = R.color.conf_incoming_call_bg_color;
        public static final int conf_incoming_call_bg_color_transparent = R.color.conf_incoming_call_bg_color_transparent;
        public static final int conf_menu_big_divider = R.color.conf_menu_big_divider;
        public static final int conf_menu_small_divider = R.color.conf_menu_small_divider;
        public static final int final_common_level1_base_color = R.color.final_common_level1_base_color;
        public static final int final_ui_common_green1_color = R.color.final_ui_common_green1_color;
        public static final int tele_ui_common_level1_base_dark = R.color.tele_ui_common_level1_base_dark;
        public static final int ui_common_black1_color = R.color.ui_common_black1_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_inverse_content_fg_color_alpha_56 = R.color.ui_common_inverse_content_fg_color_alpha_56;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level2_white_text_color = R.color.ui_common_level2_white_text_color;
        public static final int ui_common_level4_base_color = R.color.ui_common_level4_base_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        public static final int ui_common_white2_color = R.color.ui_common_white2_color;
        public static final int ui_theme_danger1_color = R.color.ui_theme_danger1_color;
        public static final int white = R.color.white;
    }

    public static final class Colors {

        private Colors() {
        }

        public static final int conf_incoming_call_bg_color = R.color.conf_incoming_call_bg_color;
        public static final int conf_incoming_call_bg_color_transparent = R.color.conf_incoming_call_bg_color_transparent;
        public static final int final_common_level1_base_color = R.color.final_common_level1_base_color;
        public static final int final_common_level3_base_color = R.color.final_common_level3_base_color;
        public static final int text_color_white_alpha_40 = R.color.text_color_white_alpha_40;
    }

    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int conf_control_icon_size = R.dimen.conf_control_icon_size;
        public static final int conf_float_window_height = R.dimen.conf_float_window_height;
        public static final int conf_float_window_width = R.dimen.conf_float_window_width;
        public static final int conf_menu_big_divider = R.dimen.conf_menu_big_divider;
        public static final int conf_menu_small_divider = R.dimen.conf_menu_small_divider;
        public static final int conf_pre_bottom_group_margin = R.dimen.conf_pre_bottom_group_margin;
        public static final int conf_running_video_item_radius = R.dimen.conf_running_video_item_radius;
        public static final int conf_video_lock_all_action_margin_top = R.dimen.conf_video_lock_all_action_margin_top;
        public static final int dp20 = R.dimen.dp20;
        public static final int dp8 = R.dimen.dp8;
    }

    public static final class Dimens {

        private Dimens() {
        }

        public static final int dp32 = R.dimen.dp32;
        public static final int layout_height_mozi_conf_title_bar = R.dimen.layout_height_mozi_conf_title_bar;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int bg_bottom_info = R.drawable.bg_bottom_info;
        public static final int bg_conf_collaborative_share_bar_btn_follow_following = R.drawable.bg_conf_collaborative_share_bar_btn_follow_following;
        public static final int bg_conf_collaborative_share_bar_btn_follow_not_following = R.drawable.bg_conf_collaborative_share_bar_btn_follow_not_following;
        public static final int bg_conf_collaborative_share_bar_btn_more = R.drawable.bg_conf_collaborative_share_bar_btn_more;
        public static final int bg_conf_collaborative_share_bar_btn_stop_share = R.drawable.bg_conf_collaborative_share_bar_btn_stop_share;
        public static final int bg_conf_collaborative_share_fling_guide = R.drawable.bg_conf_collaborative_share_fling_guide;
        public static final int bg_menu_item_selector = R.drawable.bg_menu_item_selector;
        public static final int bg_shape_black2_corner6_rect = R.drawable.bg_shape_black2_corner6_rect;
        public static final int bg_shape_conf_control_v2 = R.drawable.bg_shape_conf_control_v2;
        public static final int bg_shape_conf_language_interpreter_selected = R.drawable.bg_shape_conf_language_interpreter_selected;
        public static final int bg_shape_conf_language_setting = R.drawable.bg_shape_conf_language_setting;
        public static final int bg_shape_conf_tip_round_bg = R.drawable.bg_shape_conf_tip_round_bg;
        public static final int bg_tel_collaborative_view = R.drawable.bg_tel_collaborative_view;
        public static final int conf_bg_finish_conf_btn = R.drawable.conf_bg_finish_conf_btn;
        public static final int conf_cloud_record_setting_1 = R.drawable.conf_cloud_record_setting_1;
        public static final int conf_cloud_record_setting_2 = R.drawable.conf_cloud_record_setting_2;
        public static final int conf_cloud_record_setting_3 = R.drawable.conf_cloud_record_setting_3;
        public static final int conf_cloud_record_setting_4 = R.drawable.conf_cloud_record_setting_4;
        public static final int conf_cloud_record_setting_5 = R.drawable.conf_cloud_record_setting_5;
        public static final int conf_recording = R.drawable.conf_recording;
        public static final int ic_collect_log_video = R.drawable.ic_collect_log_video;
        public static final int tele_ui_bg_bottom_sheet_settings = R.drawable.tele_ui_bg_bottom_sheet_settings;
        public static final int tele_ui_bg_running_controller_corner_drawable = R.drawable.tele_ui_bg_running_controller_corner_drawable;
        public static final int tele_ui_bg_shape_controller_top_corner = R.drawable.tele_ui_bg_shape_controller_top_corner;
        public static final int tele_ui_bg_shape_member_mute_control_cell = R.drawable.tele_ui_bg_shape_member_mute_control_cell;
        public static final int teleconf_bg_cloud_recording = R.drawable.teleconf_bg_cloud_recording;
    }

    public static final class Drawables {

        private Drawables() {
        }

        public static final int tele_ui_bg_shape_member_mute_control_cell = R.drawable.tele_ui_bg_shape_member_mute_control_cell;
    }

    public static final class Id {

        private Id() {
        }

        public static final int call = R.id.call;
        public static final int conf_host_manage_close = R.id.conf_host_manage_close;
        public static final int conf_host_manage_item_forbid_screen_share = R.id.conf_host_manage_item_forbid_screen_share;
        public static final int conf_host_manage_item_lock_conf = R.id.conf_host_manage_item_lock_conf;
        public static final int recycler_view = R.id.recycler_view;
        public static final int will_call_invitee = R.id.will_call_invitee;
    }

    public static final class Layout {

        private Layout() {
        }

        public static final int fragment_conf_host_manage_mozi = R.layout.fragment_conf_host_manage_mozi;
        public static final int fragment_tele_conf_mode_list = R.layout.fragment_tele_conf_mode_list;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int activity_teleconf_runtime_settings = R.layout.activity_teleconf_runtime_settings;
        public static final int cloud_record_tip_pop_view_layout = R.layout.cloud_record_tip_pop_view_layout;
        public static final int conf_fragment_running_annotation_control = R.layout.conf_fragment_running_annotation_control;
        public static final int dialog_leave_conf_pad = R.layout.dialog_leave_conf_pad;
        public static final int fragment_conf_bottom_dialog = R.layout.fragment_conf_bottom_dialog;
        public static final int fragment_tel_collaborative = R.layout.fragment_tel_collaborative;
        public static final int fragment_tele_audio_incoming_mozi_v3 = R.layout.fragment_tele_audio_incoming_mozi_v3;
        public static final int fragment_tele_audio_talk_calling_v4 = R.layout.fragment_tele_audio_talk_calling_v4;
        public static final int fragment_tele_conf_language_setting = R.layout.fragment_tele_conf_language_setting;
        public static final int fragment_tele_conf_pre_join_v4 = R.layout.fragment_tele_conf_pre_join_v4;
        public static final int fragment_tele_conf_share_doc_more_action_bottom_sheet = R.layout.fragment_tele_conf_share_doc_more_action_bottom_sheet;
        public static final int fragment_tele_room_list = R.layout.fragment_tele_room_list;
        public static final int fragment_tele_room_list_v2 = R.layout.fragment_tele_room_list_v2;
        public static final int fragment_tele_talk_end_page = R.layout.fragment_tele_talk_end_page;
        public static final int fragment_tele_video_conf_cloud_record = R.layout.fragment_tele_video_conf_cloud_record;
        public static final int fragment_tele_video_conf_cloud_record_item_view = R.layout.fragment_tele_video_conf_cloud_record_item_view;
        public static final int fragment_tele_video_conf_create_camera_mask_item = R.layout.fragment_tele_video_conf_create_camera_mask_item;
        public static final int fragment_tele_video_conf_create_finish_conf_item = R.layout.fragment_tele_video_conf_create_finish_conf_item;
        public static final int fragment_tele_video_conf_create_v2 = R.layout.fragment_tele_video_conf_create_v2;
        public static final int fragment_tele_video_conf_enhance_noise = R.layout.fragment_tele_video_conf_enhance_noise;
        public static final int fragment_tele_video_conf_incoming_mozi_v3 = R.layout.fragment_tele_video_conf_incoming_mozi_v3;
        public static final int fragment_tele_video_conf_loading = R.layout.fragment_tele_video_conf_loading;
        public static final int fragment_tele_video_conf_member_mute = R.layout.fragment_tele_video_conf_member_mute;
        public static final int fragment_tele_video_conf_running_bottom_info_mozi_v3 = R.layout.fragment_tele_video_conf_running_bottom_info_mozi_v3;
        public static final int fragment_tele_video_conf_running_bottom_info_pager_v2 = R.layout.fragment_tele_video_conf_running_bottom_info_pager_v2;
        public static final int fragment_tele_video_conf_running_horizontal_pager_v2 = R.layout.fragment_tele_video_conf_running_horizontal_pager_v2;
        public static final int fragment_tele_video_conf_running_language = R.layout.fragment_tele_video_conf_running_language;
        public static final int fragment_tele_video_conf_running_network_quality = R.layout.fragment_tele_video_conf_running_network_quality;
        public static final int fragment_tele_video_conf_running_speaker_mode_gallery_v2 = R.layout.fragment_tele_video_conf_running_speaker_mode_gallery_v2;
        public static final int fragment_tele_video_conf_theme = R.layout.fragment_tele_video_conf_theme;
        public static final int fragment_teleconf_running_title_local_focusing = R.layout.fragment_teleconf_running_title_local_focusing;
        public static final int layout_audio_talk_float_operate = R.layout.layout_audio_talk_float_operate;
        public static final int layout_audio_talk_float_v4 = R.layout.layout_audio_talk_float_v4;
        public static final int layout_bottom_control_tab_v2 = R.layout.layout_bottom_control_tab_v2;
        public static final int layout_bottom_mic_control_tab_v2 = R.layout.layout_bottom_mic_control_tab_v2;
        public static final int layout_conf_collaborative_share_info = R.layout.layout_conf_collaborative_share_info;
        public static final int layout_conf_collaborative_view = R.layout.layout_conf_collaborative_view;
        public static final int layout_conf_dial_pad_in_call_v2 = R.layout.layout_conf_dial_pad_in_call_v2;
        public static final int layout_conf_language_item = R.layout.layout_conf_language_item;
        public static final int layout_conf_mode_item = R.layout.layout_conf_mode_item;
        public static final int layout_conf_mode_item_v2 = R.layout.layout_conf_mode_item_v2;
        public static final int layout_conf_room_change_room = R.layout.layout_conf_room_change_room;
        public static final int layout_conf_room_never_tip = R.layout.layout_conf_room_never_tip;
        public static final int layout_conf_roomid_history_item = R.layout.layout_conf_roomid_history_item;
        public static final int layout_conf_screen_share_float_v4 = R.layout.layout_conf_screen_share_float_v4;
        public static final int layout_conf_tele_invite_page = R.layout.layout_conf_tele_invite_page;
        public static final int layout_conf_tele_invite_recycler_item = R.layout.layout_conf_tele_invite_recycler_item;
        public static final int layout_conf_tele_search_invite_page = R.layout.layout_conf_tele_search_invite_page;
        public static final int layout_conf_video_common_simple_text_setting = R.layout.layout_conf_video_common_simple_text_setting;
        public static final int layout_conf_video_conf_member_mute_setting = R.layout.layout_conf_video_conf_member_mute_setting;
        public static final int layout_conf_video_setting_item_privilege = R.layout.layout_conf_video_setting_item_privilege;
        public static final int layout_conf_video_share_screen_report_setting = R.layout.layout_conf_video_share_screen_report_setting;
        public static final int layout_flash_conf_float = R.layout.layout_flash_conf_float;
        public static final int layout_menu_running_conf_list_item_more = R.layout.layout_menu_running_conf_list_item_more;
        public static final int layout_menu_running_conf_list_item_normal = R.layout.layout_menu_running_conf_list_item_normal;
        public static final int layout_tele_invite_tab = R.layout.layout_tele_invite_tab;
        public static final int layout_tele_pre_room_code = R.layout.layout_tele_pre_room_code;
        public static final int layout_tele_video_opendoor = R.layout.layout_tele_video_opendoor;
        public static final int layout_video_conf_float_call_operate_v2 = R.layout.layout_video_conf_float_call_operate_v2;
        public static final int layout_video_conf_float_mic_operate_v2 = R.layout.layout_video_conf_float_mic_operate_v2;
        public static final int layout_video_conf_float_operate = R.layout.layout_video_conf_float_operate;
        public static final int layout_video_conf_float_v4 = R.layout.layout_video_conf_float_v4;
        public static final int layout_waiting_room_float = R.layout.layout_waiting_room_float;
        public static final int lyt_tele_user_info = R.layout.lyt_tele_user_info;
        public static final int mozi_conf_disable_follow_tip_layout = R.layout.mozi_conf_disable_follow_tip_layout;
        public static final int tele_conf_ll_item = R.layout.tele_conf_ll_item;
        public static final int tele_layout_collecting = R.layout.tele_layout_collecting;
        public static final int tele_ui_page_invalid = R.layout.tele_ui_page_invalid;
        public static final int teleconf_fragment_mozi_video_conf_running_more_settings = R.layout.teleconf_fragment_mozi_video_conf_running_more_settings;
        public static final int teleconf_layout_mozi_video_conf_running_section = R.layout.teleconf_layout_mozi_video_conf_running_section;
        public static final int teleconf_layout_mozi_video_conf_running_section_no_text = R.layout.teleconf_layout_mozi_video_conf_running_section_no_text;
        public static final int view_tel_collaborative = R.layout.view_tel_collaborative;
        public static final int view_tele_reminder_action_style_v2 = R.layout.view_tele_reminder_action_style_v2;
        public static final int view_tele_reminder_bottom_style = R.layout.view_tele_reminder_bottom_style;
        public static final int view_tele_reminder_snack_style_v2 = R.layout.view_tele_reminder_snack_style_v2;
        public static final int view_tele_reminder_v2 = R.layout.view_tele_reminder_v2;
        public static final int view_tele_video_conf_cloud_record_description = R.layout.view_tele_video_conf_cloud_record_description;
    }

    public static final class RingtoneType {

        private RingtoneType() {
        }

        public static final int hangup_dudu = R.raw.hangup_dudu;
        public static final int incoming = R.raw.incoming;
        public static final int other_pstn_interrupt = R.raw.other_pstn_interrupt;
        public static final int tele_remote_poor = R.raw.tele_remote_poor;
        public static final int tele_remote_poor_en = R.raw.tele_remote_poor_en;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int TL_beauty_24 = R.string.TL_beauty_24;
        public static final int TL_call_24 = R.string.TL_call_24;
        public static final int TL_flash_meeting_24 = R.string.TL_flash_meeting_24;
        public static final int TL_person_virtualbackground_24 = R.string.TL_person_virtualbackground_24;
        public static final int TL_settings_24 = R.string.TL_settings_24;
        public static final int TL_share_screen_start_24 = R.string.TL_share_screen_start_24;
        public static final int XDS_meeting_filled = R.string.XDS_meeting_filled;
        public static final int act_title_conference = R.string.act_title_conference;
        public static final int and_conf_voip_state_incoming_invite_ext = R.string.and_conf_voip_state_incoming_invite_ext;
        public static final int and_share = R.string.and_share;
        public static final int cancel = R.string.cancel;
        public static final int conf_txt_control_agree = R.string.conf_txt_control_agree;
        public static final int conf_txt_control_agree_tips = R.string.conf_txt_control_agree_tips;
        public static final int conf_txt_control_fail_tips = R.string.conf_txt_control_fail_tips;
        public static final int conf_txt_control_reject = R.string.conf_txt_control_reject;
        public static final int conf_txt_control_reject_tips = R.string.conf_txt_control_reject_tips;
        public static final int conf_txt_create_failed_toast = R.string.conf_txt_create_failed_toast;
        public static final int conf_txt_join_audio_conf_fail = R.string.conf_txt_join_audio_conf_fail;
        public static final int conf_txt_join_video_conf_fail = R.string.conf_txt_join_video_conf_fail;
        public static final int conf_txt_mute_self = R.string.conf_txt_mute_self;
        public static final int conf_txt_timeout_warn_network_error = R.string.conf_txt_timeout_warn_network_error;
        public static final int conf_txt_video_action_fail_toast = R.string.conf_txt_video_action_fail_toast;
        public static final int conf_txt_video_joining_conf = R.string.conf_txt_video_joining_conf;
        public static final int conf_txt_video_starting_conf = R.string.conf_txt_video_starting_conf;
        public static final int conf_txt_voip_answer = R.string.conf_txt_voip_answer;
        public static final int conf_txt_voip_hangup = R.string.conf_txt_voip_hangup;
        public static final int df_conf_vad_service_unavailable = R.string.df_conf_vad_service_unavailable;
        public static final int df_conf_watermark_disabled_tips = R.string.df_conf_watermark_disabled_tips;
        public static final int df_conf_watermark_enabled_tips = R.string.df_conf_watermark_enabled_tips;
        public static final int df_conf_watermark_not_enabled = R.string.df_conf_watermark_not_enabled;
        public static final int dt_classroom_direct_enter = R.string.dt_classroom_direct_enter;
        public static final int dt_classroom_incoming_info = R.string.dt_classroom_incoming_info;
        public static final int dt_classroom_teacher_request_cancel_mute = R.string.dt_classroom_teacher_request_cancel_mute;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_close = R.string.dt_common_close;
        public static final int dt_common_confirm = R.string.dt_common_confirm;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_common_meetings = R.string.dt_common_meetings;
        public static final int dt_common_sure = R.string.dt_common_sure;
        public static final int dt_conf_annotation_clear_self_success = R.string.dt_conf_annotation_clear_self_success;
        public static final int dt_conf_beauty_filter = R.string.dt_conf_beauty_filter;
        public static final int dt_conf_callselect_btn_make_call = R.string.dt_conf_callselect_btn_make_call;
        public static final int dt_conf_camera_disabled_in_audio_conf = R.string.dt_conf_camera_disabled_in_audio_conf;
        public static final int dt_conf_class_hang_up_alert_title = R.string.dt_conf_class_hang_up_alert_title;
        public static final int dt_conf_class_is_over = R.string.dt_conf_class_is_over;
        public static final int dt_conf_class_local_busy_tips = R.string.dt_conf_class_local_busy_tips;
        public static final int dt_conf_class_management = R.string.dt_conf_class_management;
        public static final int dt_conf_click_to_going = R.string.dt_conf_click_to_going;
        public static final int dt_conf_cloud_record_abort_message = R.string.dt_conf_cloud_record_abort_message;
        public static final int dt_conf_cloud_record_setting_description_follow_host = R.string.dt_conf_cloud_record_setting_description_follow_host;
        public static final int dt_conf_cloud_record_setting_description_grid = R.string.dt_conf_cloud_record_setting_description_grid;
        public static final int dt_conf_cloud_record_setting_description_share = R.string.dt_conf_cloud_record_setting_description_share;
        public static final int dt_conf_cloud_record_setting_description_share_speaker = R.string.dt_conf_cloud_record_setting_description_share_speaker;
        public static final int dt_conf_cloud_record_setting_description_speech = R.string.dt_conf_cloud_record_setting_description_speech;
        public static final int dt_conf_cloud_record_setting_follow_host = R.string.dt_conf_cloud_record_setting_follow_host;
        public static final int dt_conf_cloud_record_setting_grid = R.string.dt_conf_cloud_record_setting_grid;
        public static final int dt_conf_cloud_record_setting_layout = R.string.dt_conf_cloud_record_setting_layout;
        public static final int dt_conf_cloud_record_setting_share = R.string.dt_conf_cloud_record_setting_share;
        public static final int dt_conf_cloud_record_setting_share_speaker = R.string.dt_conf_cloud_record_setting_share_speaker;
        public static final int dt_conf_cloud_record_setting_speech = R.string.dt_conf_cloud_record_setting_speech;
        public static final int dt_conf_collect_info_confirm_cancel = R.string.dt_conf_collect_info_confirm_cancel;
        public static final int dt_conf_collect_info_confirm_stop_msg = R.string.dt_conf_collect_info_confirm_stop_msg;
        public static final int dt_conf_collect_info_confirm_stop_negative = R.string.dt_conf_collect_info_confirm_stop_negative;
        public static final int dt_conf_collect_info_confirm_stop_positive = R.string.dt_conf_collect_info_confirm_stop_positive;
        public static final int dt_conf_collect_info_confirm_stop_title = R.string.dt_conf_collect_info_confirm_stop_title;
        public static final int dt_conf_common_copied = R.string.dt_conf_common_copied;
        public static final int dt_conf_common_pause = R.string.dt_conf_common_pause;
        public static final int dt_conf_confirm_to_end_class = R.string.dt_conf_confirm_to_end_class;
        public static final int dt_conf_cooperate_stop_share = R.string.dt_conf_cooperate_stop_share;
        public static final int dt_conf_cooperate_stop_share_confirm = R.string.dt_conf_cooperate_stop_share_confirm;
        public static final int dt_conf_create_class_title_suffix = R.string.dt_conf_create_class_title_suffix;
        public static final int dt_conf_default_host_title = R.string.dt_conf_default_host_title;
        public static final int dt_conf_device_conf_share_screen_alert_title = R.string.dt_conf_device_conf_share_screen_alert_title;
        public static final int dt_conf_dont_remind = R.string.dt_conf_dont_remind;
        public static final int dt_conf_door_guard_toast_accept_binded_network_error = R.string.dt_conf_door_guard_toast_accept_binded_network_error;
        public static final int dt_conf_door_guard_toast_accept_unbinded = R.string.dt_conf_door_guard_toast_accept_unbinded;
        public static final int dt_conf_double_tap_to_focus_hint = R.string.dt_conf_double_tap_to_focus_hint;
        public static final int dt_conf_exit_and_retry = R.string.dt_conf_exit_and_retry;
        public static final int dt_conf_flash_conf_no_float_window_permission_toast = R.string.dt_conf_flash_conf_no_float_window_permission_toast;
        public static final int dt_conf_history_telephone_title = R.string.dt_conf_history_telephone_title;
        public static final int dt_conf_incoming_notification = R.string.dt_conf_incoming_notification;
        public static final int dt_conf_info_title = R.string.dt_conf_info_title;
        public static final int dt_conf_internal_error_no_org = R.string.dt_conf_internal_error_no_org;
        public static final int dt_conf_internal_sub_title = R.string.dt_conf_internal_sub_title;
        public static final int dt_conf_internal_title = R.string.dt_conf_internal_title;
        public static final int dt_conf_invite_member_in_audio_talk_message = R.string.dt_conf_invite_member_in_audio_talk_message;
        public static final int dt_conf_invite_member_in_audio_talk_title = R.string.dt_conf_invite_member_in_audio_talk_title;
        public static final int dt_conf_invite_student = R.string.dt_conf_invite_student;
        public static final int dt_conf_invite_student_title = R.string.dt_conf_invite_student_title;
        public static final int dt_conf_join_conf_info = R.string.dt_conf_join_conf_info;
        public static final int dt_conf_join_connect_fail = R.string.dt_conf_join_connect_fail;
        public static final int dt_conf_join_connect_fail_tips = R.string.dt_conf_join_connect_fail_tips;
        public static final int dt_conf_limit_card_use_failed = R.string.dt_conf_limit_card_use_failed;
        public static final int dt_conf_limit_card_use_success = R.string.dt_conf_limit_card_use_success;
        public static final int dt_conf_link_join_title_v2 = R.string.dt_conf_link_join_title_v2;
        public static final int dt_conf_mozi_change_self_nick_name = R.string.dt_conf_mozi_change_self_nick_name;
        public static final int dt_conf_mozi_device_open_message = R.string.dt_conf_mozi_device_open_message;
        public static final int dt_conf_mozi_host_co_host_not_inner_conf = R.string.dt_conf_mozi_host_co_host_not_inner_conf;
        public static final int dt_conf_mozi_leave_conf_message = R.string.dt_conf_mozi_leave_conf_message;
        public static final int dt_conf_mozi_mic_open_limit_tips = R.string.dt_conf_mozi_mic_open_limit_tips;
        public static final int dt_conf_mozi_refresh = R.string.dt_conf_mozi_refresh;
        public static final int dt_conf_network_detection = R.string.dt_conf_network_detection;
        public static final int dt_conf_network_disconnect = R.string.dt_conf_network_disconnect;
        public static final int dt_conf_network_general = R.string.dt_conf_network_general;
        public static final int dt_conf_network_good = R.string.dt_conf_network_good;
        public static final int dt_conf_network_not_available_alert = R.string.dt_conf_network_not_available_alert;
        public static final int dt_conf_network_not_reachable_alert = R.string.dt_conf_network_not_reachable_alert;
        public static final int dt_conf_network_poor = R.string.dt_conf_network_poor;
        public static final int dt_conf_network_timeout_terminal_desc = R.string.dt_conf_network_timeout_terminal_desc;
        public static final int dt_conf_only_host_can_invite = R.string.dt_conf_only_host_can_invite;
        public static final int dt_conf_pause_participant_action = R.string.dt_conf_pause_participant_action;
        public static final int dt_conf_pause_participant_action_des = R.string.dt_conf_pause_participant_action_des;
        public static final int dt_conf_pause_participant_action_title = R.string.dt_conf_pause_participant_action_title;
        public static final int dt_conf_pre_join_enter_room_code_title = R.string.dt_conf_pre_join_enter_room_code_title;
        public static final int dt_conf_pre_join_enter_self_name = R.string.dt_conf_pre_join_enter_self_name;
        public static final int dt_conf_privilege_advanced_function = R.string.dt_conf_privilege_advanced_function;
        public static final int dt_conf_privilege_base_function = R.string.dt_conf_privilege_base_function;
        public static final int dt_conf_privilege_description = R.string.dt_conf_privilege_description;
        public static final int dt_conf_privilege_dial_in_collapse = R.string.dt_conf_privilege_dial_in_collapse;
        public static final int dt_conf_privilege_dial_in_more_number = R.string.dt_conf_privilege_dial_in_more_number;
        public static final int dt_conf_privilege_dial_in_open_now = R.string.dt_conf_privilege_dial_in_open_now;
        public static final int dt_conf_privilege_error_message = R.string.dt_conf_privilege_error_message;
        public static final int dt_conf_privilege_error_title = R.string.dt_conf_privilege_error_title;
        public static final int dt_conf_pstn_create_failed = R.string.dt_conf_pstn_create_failed;
        public static final int dt_conf_recover_continue_call = R.string.dt_conf_recover_continue_call;
        public static final int dt_conf_recover_recall = R.string.dt_conf_recover_recall;
        public static final int dt_conf_rejoin_interrupt_meeting = R.string.dt_conf_rejoin_interrupt_meeting;
        public static final int dt_conf_rejoin_interrupt_meeting_desc = R.string.dt_conf_rejoin_interrupt_meeting_desc;
        public static final int dt_conf_ringtone_default = R.string.dt_conf_ringtone_default;
        public static final int dt_conf_room_change_available = R.string.dt_conf_room_change_available;
        public static final int dt_conf_room_change_failed_by_company = R.string.dt_conf_room_change_failed_by_company;
        public static final int dt_conf_room_change_failed_by_self = R.string.dt_conf_room_change_failed_by_self;
        public static final int dt_conf_room_change_to_idle = R.string.dt_conf_room_change_to_idle;
        public static final int dt_conf_room_contact_him = R.string.dt_conf_room_contact_him;
        public static final int dt_conf_room_i_known = R.string.dt_conf_room_i_known;
        public static final int dt_conf_room_purchase = R.string.dt_conf_room_purchase;
        public static final int dt_conf_room_purchase_by_company = R.string.dt_conf_room_purchase_by_company;
        public static final int dt_conf_room_purchase_by_company_desc = R.string.dt_conf_room_purchase_by_company_desc;
        public static final int dt_conf_room_purchase_by_self = R.string.dt_conf_room_purchase_by_self;
        public static final int dt_conf_room_purchase_by_self_desc = R.string.dt_conf_room_purchase_by_self_desc;
        public static final int dt_conf_room_remind = R.string.dt_conf_room_remind;
        public static final int dt_conf_room_remind_time_up = R.string.dt_conf_room_remind_time_up;
        public static final int dt_conf_room_switch_room = R.string.dt_conf_room_switch_room;
        public static final int dt_conf_room_time_end = R.string.dt_conf_room_time_end;
        public static final int dt_conf_room_time_end_desc = R.string.dt_conf_room_time_end_desc;
        public static final int dt_conf_room_tip = R.string.dt_conf_room_tip;
        public static final int dt_conf_room_upgrade_success = R.string.dt_conf_room_upgrade_success;
        public static final int dt_conf_room_upgrade_success_desc = R.string.dt_conf_room_upgrade_success_desc;
        public static final int dt_conf_setting_voice_encourage = R.string.dt_conf_setting_voice_encourage;
        public static final int dt_conf_setting_voice_encourage_hint = R.string.dt_conf_setting_voice_encourage_hint;
        public static final int dt_conf_share_conf_to_copy_toast = R.string.dt_conf_share_conf_to_copy_toast;
        public static final int dt_conf_someone_invite_you_to_join = R.string.dt_conf_someone_invite_you_to_join;
        public static final int dt_conf_start_class_screenshare_tips = R.string.dt_conf_start_class_screenshare_tips;
        public static final int dt_conf_start_share = R.string.dt_conf_start_share;
        public static final int dt_conf_stop_screencast = R.string.dt_conf_stop_screencast;
        public static final int dt_conf_student_view_joined_segment = R.string.dt_conf_student_view_joined_segment;
        public static final int dt_conf_student_view_not_joined_segment = R.string.dt_conf_student_view_not_joined_segment;
        public static final int dt_conf_switch_device_layout_failed = R.string.dt_conf_switch_device_layout_failed;
        public static final int dt_conf_switch_org_guide_message = R.string.dt_conf_switch_org_guide_message;
        public static final int dt_conf_system_mic_muted_tips = R.string.dt_conf_system_mic_muted_tips;
        public static final int dt_conf_system_mic_unmute_confirm = R.string.dt_conf_system_mic_unmute_confirm;
        public static final int dt_conf_system_mic_unmute_reject = R.string.dt_conf_system_mic_unmute_reject;
        public static final int dt_conf_to_room_app_name = R.string.dt_conf_to_room_app_name;
        public static final int dt_conf_to_room_fail_tips = R.string.dt_conf_to_room_fail_tips;
        public static final int dt_conf_video_auto_mute_more_then_count = R.string.dt_conf_video_auto_mute_more_then_count;
        public static final int dt_conf_video_collaborative_become_share_host_message = R.string.dt_conf_video_collaborative_become_share_host_message;
        public static final int dt_conf_video_collaborative_become_share_host_neg_btn = R.string.dt_conf_video_collaborative_become_share_host_neg_btn;
        public static final int dt_conf_video_collaborative_become_share_host_pos_btn = R.string.dt_conf_video_collaborative_become_share_host_pos_btn;
        public static final int dt_conf_video_collaborative_cancel_force_follow = R.string.dt_conf_video_collaborative_cancel_force_follow;
        public static final int dt_conf_video_collaborative_cancel_force_follow_confirm = R.string.dt_conf_video_collaborative_cancel_force_follow_confirm;
        public static final int dt_conf_video_collaborative_cancel_force_follow_prompt_text = R.string.dt_conf_video_collaborative_cancel_force_follow_prompt_text;
        public static final int dt_conf_video_collaborative_cancel_force_follow_prompt_title = R.string.dt_conf_video_collaborative_cancel_force_follow_prompt_title;
        public static final int dt_conf_video_collaborative_create = R.string.dt_conf_video_collaborative_create;
        public static final int dt_conf_video_collaborative_follow = R.string.dt_conf_video_collaborative_follow;
        public static final int dt_conf_video_collaborative_following = R.string.dt_conf_video_collaborative_following;
        public static final int dt_conf_video_collaborative_force_follow = R.string.dt_conf_video_collaborative_force_follow;
        public static final int dt_conf_video_collaborative_force_follow_confirm = R.string.dt_conf_video_collaborative_force_follow_confirm;
        public static final int dt_conf_video_collaborative_force_follow_not_now = R.string.dt_conf_video_collaborative_force_follow_not_now;
        public static final int dt_conf_video_collaborative_force_follow_prompt_text = R.string.dt_conf_video_collaborative_force_follow_prompt_text;
        public static final int dt_conf_video_collaborative_force_follow_prompt_title = R.string.dt_conf_video_collaborative_force_follow_prompt_title;
        public static final int dt_conf_video_collaborative_share_doc = R.string.dt_conf_video_collaborative_share_doc;
        public static final int dt_conf_video_collaborative_stop_confirm = R.string.dt_conf_video_collaborative_stop_confirm;
        public static final int dt_conf_video_collaborative_stop_share = R.string.dt_conf_video_collaborative_stop_share;
        public static final int dt_conf_video_home_live_ongoing = R.string.dt_conf_video_home_live_ongoing;
        public static final int dt_conf_video_member_status_join_failed = R.string.dt_conf_video_member_status_join_failed;
        public static final int dt_conf_virtual = R.string.dt_conf_virtual;
        public static final int dt_conf_void_ding_tip = R.string.dt_conf_void_ding_tip;
        public static final int dt_conf_you_have_been_invited_to_join = R.string.dt_conf_you_have_been_invited_to_join;
        public static final int dt_conference_bizcall_name = R.string.dt_conference_bizcall_name;
        public static final int dt_conference_local_contact = R.string.dt_conference_local_contact;
        public static final int dt_conference_make_call_no_net_warning = R.string.dt_conference_make_call_no_net_warning;
        public static final int dt_conference_setting = R.string.dt_conference_setting;
        public static final int dt_conference_speaker = R.string.dt_conference_speaker;
        public static final int dt_conference_status_ongoing = R.string.dt_conference_status_ongoing;
        public static final int dt_conference_video_invite_incoming = R.string.dt_conference_video_invite_incoming;
        public static final int dt_conference_video_projection_accept = R.string.dt_conference_video_projection_accept;
        public static final int dt_conference_video_projection_invite_incoming = R.string.dt_conference_video_projection_invite_incoming;
        public static final int dt_create_conf_subtitle_classroom = R.string.dt_create_conf_subtitle_classroom;
        public static final int dt_edu_role_teacher = R.string.dt_edu_role_teacher;
        public static final int dt_error_lwp_timeout = R.string.dt_error_lwp_timeout;
        public static final int dt_flash_minutes_conf_summary = R.string.dt_flash_minutes_conf_summary;
        public static final int dt_focus_multi_screen = R.string.dt_focus_multi_screen;
        public static final int dt_group_audio_conf_forbidden_tips = R.string.dt_group_audio_conf_forbidden_tips;
        public static final int dt_group_video_conf_forbidden_tips = R.string.dt_group_video_conf_forbidden_tips;
        public static final int dt_mozi_cancel_mute = R.string.dt_mozi_cancel_mute;
        public static final int dt_mozi_class_begin = R.string.dt_mozi_class_begin;
        public static final int dt_mozi_class_force_mute_all_desc = R.string.dt_mozi_class_force_mute_all_desc;
        public static final int dt_mozi_class_hangup_alert_leave_action = R.string.dt_mozi_class_hangup_alert_leave_action;
        public static final int dt_mozi_class_invite_ticket = R.string.dt_mozi_class_invite_ticket;
        public static final int dt_mozi_class_manage_guide_tips = R.string.dt_mozi_class_manage_guide_tips;
        public static final int dt_mozi_class_mute_all_desc = R.string.dt_mozi_class_mute_all_desc;
        public static final int dt_mozi_class_share_title = R.string.dt_mozi_class_share_title;
        public static final int dt_mozi_conf_disable_follow_tip = R.string.dt_mozi_conf_disable_follow_tip;
        public static final int dt_mozi_conf_fling_view_tip = R.string.dt_mozi_conf_fling_view_tip;
        public static final int dt_mozi_conf_follow_sharing_tip = R.string.dt_mozi_conf_follow_sharing_tip;
        public static final int dt_mozi_conf_start_browsing_toast = R.string.dt_mozi_conf_start_browsing_toast;
        public static final int dt_mozi_conf_start_following_toast = R.string.dt_mozi_conf_start_following_toast;
        public static final int dt_mozi_door_guard_visitor = R.string.dt_mozi_door_guard_visitor;
        public static final int dt_mozi_enter_class_title = R.string.dt_mozi_enter_class_title;
        public static final int dt_mozi_high_music_mode = R.string.dt_mozi_high_music_mode;
        public static final int dt_mozi_high_music_mode_detail = R.string.dt_mozi_high_music_mode_detail;
        public static final int dt_mozi_host_recording_screen_tip = R.string.dt_mozi_host_recording_screen_tip;
        public static final int dt_mozi_make_call_failed_tips = R.string.dt_mozi_make_call_failed_tips;
        public static final int dt_mozi_poor_network_tips = R.string.dt_mozi_poor_network_tips;
        public static final int dt_mozi_recover_voip_tips = R.string.dt_mozi_recover_voip_tips;
        public static final int dt_mozi_rejoin_classroom_change_device_alert_title = R.string.dt_mozi_rejoin_classroom_change_device_alert_title;
        public static final int dt_mozi_select_engine_alert_title = R.string.dt_mozi_select_engine_alert_title;
        public static final int dt_mozi_will_talking_with_bluetooth = R.string.dt_mozi_will_talking_with_bluetooth;
        public static final int dt_page_title_start = R.string.dt_page_title_start;
        public static final int dt_project_space_upload_success = R.string.dt_project_space_upload_success;
        public static final int dt_video_conf_doorguard_incoming_info = R.string.dt_video_conf_doorguard_incoming_info;
        public static final int dt_video_talk_setting = R.string.dt_video_talk_setting;
        public static final int dt_will_switch_to_biz_call = R.string.dt_will_switch_to_biz_call;
        public static final int icon_XDS_Telephone = R.string.icon_XDS_Telephone;
        public static final int icon_XDS_smallarrow_simple_left_s = R.string.icon_XDS_smallarrow_simple_left_s;
        public static final int icon_checkbox = R.string.icon_checkbox;
        public static final int icon_checkbox_fill = R.string.icon_checkbox_fill;
        public static final int icon_device_outlined = R.string.icon_device_outlined;
        public static final int icon_hangup_line = R.string.icon_hangup_line;
        public static final int icon_speak = R.string.icon_speak;
        public static final int join_conference = R.string.join_conference;
        public static final int login_cancel = R.string.login_cancel;
        public static final int tele_conf_invite_dup_list_user_toast = R.string.tele_conf_invite_dup_list_user_toast;
        public static final int tele_conf_invite_limit_10_toast = R.string.tele_conf_invite_limit_10_toast;
        public static final int tele_conf_invite_search_dd_contact = R.string.tele_conf_invite_search_dd_contact;
        public static final int tele_conf_invite_search_dup_conf_user_toast = R.string.tele_conf_invite_search_dup_conf_user_toast;
        public static final int title_tele_conf_invite = R.string.title_tele_conf_invite;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int dt_conf_ringtone_meeting = R.string.dt_conf_ringtone_meeting;
        public static final int dt_conf_ringtone_meeting_detail = R.string.dt_conf_ringtone_meeting_detail;
        public static final int dt_conf_ringtone_voip = R.string.dt_conf_ringtone_voip;
        public static final int dt_conf_ringtone_voip_detail = R.string.dt_conf_ringtone_voip_detail;
    }

    public static final class Strings {

        private Strings() {
        }

        public static final int dt_conf_mozi_translation_alert = R.string.dt_conf_mozi_translation_alert;
        public static final int dt_conf_mozi_translation_change_channel_fail = R.string.dt_conf_mozi_translation_change_channel_fail;
        public static final int dt_conf_mozi_translation_change_channel_success = R.string.dt_conf_mozi_translation_change_channel_success;
        public static final int dt_conf_mozi_translation_change_language_fail = R.string.dt_conf_mozi_translation_change_language_fail;
        public static final int dt_conf_mozi_translation_change_language_success = R.string.dt_conf_mozi_translation_change_language_success;
        public static final int dt_conf_mozi_translation_channel_output = R.string.dt_conf_mozi_translation_channel_output;
        public static final int dt_conf_mozi_translation_choose_channel = R.string.dt_conf_mozi_translation_choose_channel;
        public static final int dt_conf_mozi_translation_click_change = R.string.dt_conf_mozi_translation_click_change;
        public static final int dt_conf_mozi_translation_listen_channel = R.string.dt_conf_mozi_translation_listen_channel;
        public static final int dt_conf_mozi_translation_not_listen = R.string.dt_conf_mozi_translation_not_listen;
        public static final int dt_conf_mozi_translation_switching = R.string.dt_conf_mozi_translation_switching;
        public static final int dt_conf_mozi_translation_tips = R.string.dt_conf_mozi_translation_tips;
    }

    public static final class TeleAttrs {

        private TeleAttrs() {
        }

        public static final int tele_ui_attr_action_icon_color = R.attr.tele_ui_attr_action_icon_color;
        public static final int tele_ui_attr_bg_tabbar_color = R.attr.tele_ui_attr_bg_tabbar_color;
        public static final int tele_ui_attr_cell_item_bg_color = R.attr.tele_ui_attr_cell_item_bg_color;
        public static final int tele_ui_attr_common_level1_base = R.attr.tele_ui_attr_common_level1_base;
        public static final int tele_ui_attr_common_level2_base = R.attr.tele_ui_attr_common_level2_base;
        public static final int tele_ui_attr_common_level3_base = R.attr.tele_ui_attr_common_level3_base;
        public static final int tele_ui_attr_common_level4_base = R.attr.tele_ui_attr_common_level4_base;
        public static final int tele_ui_attr_decor_large_bg_color = R.attr.tele_ui_attr_decor_large_bg_color;
        public static final int tele_ui_attr_line_hard_color = R.attr.tele_ui_attr_line_hard_color;
        public static final int tele_ui_attr_member_item_bg_color = R.attr.tele_ui_attr_member_item_bg_color;
    }

    public static final class TeleStyles {

        private TeleStyles() {
        }

        public static final int TeleTheme_Dark = R.style.TeleTheme_Dark;
        public static final int TeleTheme_Light = R.style.TeleTheme_Light;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int add_invitee_number_container = R.id.add_invitee_number_container;
        public static final int av_bottom_conf_host_avatar = R.id.av_bottom_conf_host_avatar;
        public static final int avatar = R.id.avatar;
        public static final int banner_text = R.id.banner_text;
        public static final int bottom_group = R.id.bottom_group;
        public static final int bottom_info_pager = R.id.bottom_info_pager;
        public static final int bottom_info_pager_strip = R.id.bottom_info_pager_strip;
        public static final int btn_bottom_conf_copy = R.id.btn_bottom_conf_copy;
        public static final int btn_bottom_conf_share = R.id.btn_bottom_conf_share;
        public static final int btn_close = R.id.btn_close;
        public static final int btn_create_biz_call = R.id.btn_create_biz_call;
        public static final int btn_join_conf = R.id.btn_join_conf;
        public static final int btn_minify_window = R.id.btn_minify_window;
        public static final int btn_reminder = R.id.btn_reminder;
        public static final int btn_split = R.id.btn_split;
        public static final int call_desc = R.id.call_desc;
        public static final int call_icon = R.id.call_icon;
        public static final int call_operate_layout = R.id.call_operate_layout;
        public static final int cannot_follow_banner_close = R.id.cannot_follow_banner_close;
        public static final int close_reminder = R.id.close_reminder;
        public static final int cloud_record_tip_text = R.id.cloud_record_tip_text;
        public static final int cloud_record_tip_title = R.id.cloud_record_tip_title;
        public static final int collaborative_banner_container = R.id.collaborative_banner_container;
        public static final int collaborative_content_container = R.id.collaborative_content_container;
        public static final int collaborative_follow = R.id.collaborative_follow;
        public static final int collaborative_more = R.id.collaborative_more;
        public static final int collaborative_more_red_dot = R.id.collaborative_more_red_dot;
        public static final int collaborative_root_container = R.id.collaborative_root_container;
        public static final int collaborative_share_icon = R.id.collaborative_share_icon;
        public static final int collaborative_share_info = R.id.collaborative_share_info;
        public static final int conf_accept_btn = R.id.conf_accept_btn;
        public static final int conf_accept_des = R.id.conf_accept_des;
        public static final int conf_back_btn = R.id.conf_back_btn;
        public static final int conf_caller_layout = R.id.conf_caller_layout;
        public static final int conf_cloud_record_setting_item_icon = R.id.conf_cloud_record_setting_item_icon;
        public static final int conf_cloud_record_setting_item_subtitle = R.id.conf_cloud_record_setting_item_subtitle;
        public static final int conf_cloud_record_setting_item_title = R.id.conf_cloud_record_setting_item_title;
        public static final int conf_dial_input_et = R.id.conf_dial_input_et;
        public static final int conf_dial_num0 = R.id.conf_dial_num0;
        public static final int conf_dial_num1 = R.id.conf_dial_num1;
        public static final int conf_dial_num2 = R.id.conf_dial_num2;
        public static final int conf_dial_num3 = R.id.conf_dial_num3;
        public static final int conf_dial_num4 = R.id.conf_dial_num4;
        public static final int conf_dial_num5 = R.id.conf_dial_num5;
        public static final int conf_dial_num6 = R.id.conf_dial_num6;
        public static final int conf_dial_num7 = R.id.conf_dial_num7;
        public static final int conf_dial_num8 = R.id.conf_dial_num8;
        public static final int conf_dial_num9 = R.id.conf_dial_num9;
        public static final int conf_dial_pad = R.id.conf_dial_pad;
        public static final int conf_dial_sign = R.id.conf_dial_sign;
        public static final int conf_dial_star = R.id.conf_dial_star;
        public static final int conf_float_live_stub = R.id.conf_float_live_stub;
        public static final int conf_language_current = R.id.conf_language_current;
        public static final int conf_language_list_container = R.id.conf_language_list_container;
        public static final int conf_language_out_1 = R.id.conf_language_out_1;
        public static final int conf_language_out_2 = R.id.conf_language_out_2;
        public static final int conf_language_out_container = R.id.conf_language_out_container;
        public static final int conf_language_setting_hide = R.id.conf_language_setting_hide;
        public static final int conf_language_setting_list = R.id.conf_language_setting_list;
        public static final int conf_language_setting_raw_container = R.id.conf_language_setting_raw_container;
        public static final int conf_language_setting_raw_seek_bar = R.id.conf_language_setting_raw_seek_bar;
        public static final int conf_pager = R.id.conf_pager;
        public static final int conf_pre_room_code = R.id.conf_pre_room_code;
        public static final int conf_pre_title_layout = R.id.conf_pre_title_layout;
        public static final int conf_preset_layout = R.id.conf_preset_layout;
        public static final int conf_reject_btn = R.id.conf_reject_btn;
        public static final int conf_running_anim = R.id.conf_running_anim;
        public static final int conf_switch_camera_btn = R.id.conf_switch_camera_btn;
        public static final int conf_toggle_camera_icon = R.id.conf_toggle_camera_icon;
        public static final int conf_toggle_mic_icon = R.id.conf_toggle_mic_icon;
        public static final int conf_toggle_speaker_small_icon = R.id.conf_toggle_speaker_small_icon;
        public static final int conf_top_right_host = R.id.conf_top_right_host;
        public static final int content = R.id.content;
        public static final int control_desc = R.id.control_desc;
        public static final int control_icon = R.id.control_icon;
        public static final int create_conf_preview_host = R.id.create_conf_preview_host;
        public static final int divider = R.id.divider;
        public static final int dots_progress_bar = R.id.dots_progress_bar;
        public static final int duration_text = R.id.duration_text;
        public static final int enter_name_input = R.id.enter_name_input;
        public static final int enter_name_input_line = R.id.enter_name_input_line;
        public static final int enter_name_tips = R.id.enter_name_tips;
        public static final int enter_room_code_question = R.id.enter_room_code_question;
        public static final int enter_room_code_tips = R.id.enter_room_code_tips;
        public static final int fl_conf_dialog_close = R.id.fl_conf_dialog_close;
        public static final int fl_conf_dialog_content = R.id.fl_conf_dialog_content;
        public static final int fl_conf_dialog_title_bar = R.id.fl_conf_dialog_title_bar;
        public static final int fl_root_view = R.id.fl_root_view;
        public static final int fl_watermark = R.id.fl_watermark;
        public static final int fl_watermark_red_dot = R.id.fl_watermark_red_dot;
        public static final int fl_watermark_status_tv = R.id.fl_watermark_status_tv;
        public static final int float_operate_layout = R.id.float_operate_layout;
        public static final int gallery_container = R.id.gallery_container;
        public static final int hint = R.id.hint;
        public static final int icon_reminder = R.id.icon_reminder;
        public static final int icon_user_avatar = R.id.icon_user_avatar;
        public static final int image = R.id.image;
        public static final int img_select = R.id.img_select;
        public static final int invalid_action = R.id.invalid_action;
        public static final int invalid_msg = R.id.invalid_msg;
        public static final int invalid_title = R.id.invalid_title;
        public static final int item_enable_p2p_conf_parallel_cross_device = R.id.item_enable_p2p_conf_parallel_cross_device;
        public static final int item_use_cellular_to_improve_audio = R.id.item_use_cellular_to_improve_audio;
        public static final int item_use_cellular_to_improve_video = R.id.item_use_cellular_to_improve_video;
        public static final int iv_audio_title = R.id.iv_audio_title;
        public static final int iv_bottom_conf_qrcode = R.id.iv_bottom_conf_qrcode;
        public static final int iv_conf_collecting = R.id.iv_conf_collecting;
        public static final int iv_conf_recording = R.id.iv_conf_recording;
        public static final int layout_recording = R.id.layout_recording;
        public static final int layout_root = R.id.layout_root;
        public static final int layout_speaker_mode_gallery = R.id.layout_speaker_mode_gallery;
        public static final int left_button_area = R.id.left_button_area;
        public static final int line = R.id.line;
        public static final int ll_bottom_conf_code = R.id.ll_bottom_conf_code;
        public static final int ll_bottom_conf_host = R.id.ll_bottom_conf_host;
        public static final int ll_bottom_conf_link = R.id.ll_bottom_conf_link;
        public static final int ll_bottom_layout = R.id.ll_bottom_layout;
        public static final int ll_cancel = R.id.ll_cancel;
        public static final int ll_conf_dialog_layout = R.id.ll_conf_dialog_layout;
        public static final int ll_container = R.id.ll_container;
        public static final int ll_open_door = R.id.ll_open_door;
        public static final int ll_root_container = R.id.ll_root_container;
        public static final int ll_view_pager_dots = R.id.ll_view_pager_dots;
        public static final int lyt_audio_talk_caller_info = R.id.lyt_audio_talk_caller_info;
        public static final int lyt_audio_title = R.id.lyt_audio_title;
        public static final int lyt_biz_call = R.id.lyt_biz_call;
        public static final int lyt_conf_audio_accept = R.id.lyt_conf_audio_accept;
        public static final int lyt_conf_preview_host = R.id.lyt_conf_preview_host;
        public static final int lyt_conf_video_accept = R.id.lyt_conf_video_accept;
        public static final int lyt_control_view = R.id.lyt_control_view;
        public static final int lyt_normal_call = R.id.lyt_normal_call;
        public static final int lyt_user_info = R.id.lyt_user_info;
        public static final int lyt_video_title = R.id.lyt_video_title;
        public static final int mic_desc = R.id.mic_desc;
        public static final int mic_icon = R.id.mic_icon;
        public static final int mic_operate_layout = R.id.mic_operate_layout;
        public static final int mode_checkbox = R.id.mode_checkbox;
        public static final int mode_desc = R.id.mode_desc;
        public static final int mode_name = R.id.mode_name;
        public static final int name = R.id.name;
        public static final int network_info_band_width = R.id.network_info_band_width;
        public static final int network_info_loss_rate = R.id.network_info_loss_rate;
        public static final int network_info_rtt = R.id.network_info_rtt;
        public static final int network_info_signal_img = R.id.network_info_signal_img;
        public static final int network_info_signal_text = R.id.network_info_signal_text;
        public static final int nick = R.id.nick;
        public static final int pager_packer = R.id.pager_packer;
        public static final int rb_never_tip = R.id.rb_never_tip;
        public static final int reminder_view_v2 = R.id.reminder_view_v2;
        public static final int remove = R.id.remove;
        public static final int right_button_area = R.id.right_button_area;
        public static final int room_code = R.id.room_code;
        public static final int room_code_copy_tips = R.id.room_code_copy_tips;
        public static final int room_code_input = R.id.room_code_input;
        public static final int room_code_input_history = R.id.room_code_input_history;
        public static final int room_code_input_history_list = R.id.room_code_input_history_list;
        public static final int room_desc = R.id.room_desc;
        public static final int room_name = R.id.room_name;
        public static final int room_pager = R.id.room_pager;
        public static final int room_switch = R.id.room_switch;
        public static final int room_title = R.id.room_title;
        public static final int room_upgrade = R.id.room_upgrade;
        public static final int screencast_desc = R.id.screencast_desc;
        public static final int scroll_view = R.id.scroll_view;
        public static final int search_btn = R.id.search_btn;
        public static final int share_doc_more_action_become_sharer = R.id.share_doc_more_action_become_sharer;
        public static final int share_doc_more_action_become_sharer_divider = R.id.share_doc_more_action_become_sharer_divider;
        public static final int share_doc_more_action_force_follow = R.id.share_doc_more_action_force_follow;
        public static final int share_doc_more_action_force_follow_cancel = R.id.share_doc_more_action_force_follow_cancel;
        public static final int share_doc_more_action_force_follow_divider = R.id.share_doc_more_action_force_follow_divider;
        public static final int share_doc_more_action_force_follow_red_dot = R.id.share_doc_more_action_force_follow_red_dot;
        public static final int share_doc_more_action_force_follow_text = R.id.share_doc_more_action_force_follow_text;
        public static final int share_doc_more_action_refresh = R.id.share_doc_more_action_refresh;
        public static final int speaking_member_tip_container = R.id.speaking_member_tip_container;
        public static final int split = R.id.split;
        public static final int tab_title = R.id.tab_title;
        public static final int tele_conf_item_decoration = R.id.tele_conf_item_decoration;
        public static final int tele_conf_language_item_view_holder = R.id.tele_conf_language_item_view_holder;
        public static final int tele_conf_language_text = R.id.tele_conf_language_text;
        public static final int tele_conf_language_thick = R.id.tele_conf_language_thick;
        public static final int tele_conf_mute_close = R.id.tele_conf_mute_close;
        public static final int tele_conf_mute_count = R.id.tele_conf_mute_count;
        public static final int tele_conf_mute_open = R.id.tele_conf_mute_open;
        public static final int tele_conf_noise_close = R.id.tele_conf_noise_close;
        public static final int tele_conf_noise_strong = R.id.tele_conf_noise_strong;
        public static final int tele_conf_noise_weak = R.id.tele_conf_noise_weak;
        public static final int tele_conf_theme_dark = R.id.tele_conf_theme_dark;
        public static final int tele_conf_theme_follow_app = R.id.tele_conf_theme_follow_app;
        public static final int tele_conf_theme_light = R.id.tele_conf_theme_light;
        public static final int tele_video_conf_loading = R.id.tele_video_conf_loading;
        public static final int tele_video_conf_loading_text = R.id.tele_video_conf_loading_text;
        public static final int tip_content = R.id.tip_content;
        public static final int tow_arrow = R.id.tow_arrow;
        public static final int tow_bar = R.id.tow_bar;
        public static final int tow_bar_hot_area = R.id.tow_bar_hot_area;
        public static final int tv_audio_title = R.id.tv_audio_title;
        public static final int tv_back_main_conf = R.id.tv_back_main_conf;
        public static final int tv_bottom_conf_code_text = R.id.tv_bottom_conf_code_text;
        public static final int tv_bottom_conf_host_text = R.id.tv_bottom_conf_host_text;
        public static final int tv_bottom_conf_link_text = R.id.tv_bottom_conf_link_text;
        public static final int tv_bottom_conf_title = R.id.tv_bottom_conf_title;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_collecting_log = R.id.tv_collecting_log;
        public static final int tv_content = R.id.tv_content;
        public static final int tv_finish_conf = R.id.tv_finish_conf;
        public static final int tv_leave_conf = R.id.tv_leave_conf;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_right_top_desc = R.id.tv_right_top_desc;
        public static final int tv_title = R.id.tv_title;
        public static final int txt_audio_talk_tips = R.id.txt_audio_talk_tips;
        public static final int txt_call_status = R.id.txt_call_status;
        public static final int txt_known = R.id.txt_known;
        public static final int txt_reminder = R.id.txt_reminder;
        public static final int txt_talk_tips = R.id.txt_talk_tips;
        public static final int txt_user_company = R.id.txt_user_company;
        public static final int txt_user_mobile = R.id.txt_user_mobile;
        public static final int txt_user_nick = R.id.txt_user_nick;
        public static final int user_name = R.id.user_name;
        public static final int user_tele_number = R.id.user_tele_number;
        public static final int video_view = R.id.video_view;
        public static final int view_camera_mask = R.id.view_camera_mask;
        public static final int view_dial_in = R.id.view_dial_in;
        public static final int view_dial_in_action = R.id.view_dial_in_action;
        public static final int view_dial_in_phone_numbers = R.id.view_dial_in_phone_numbers;
        public static final int view_tel_collaborative = R.id.view_tel_collaborative;
        public static final int view_top_line = R.id.view_top_line;
        public static final int waiting_float_container = R.id.waiting_float_container;
    }

    public static final class attr {

        private attr() {
        }

        public static final int tele_ui_attr_bg_tabbar_color = R.attr.tele_ui_attr_bg_tabbar_color;
    }

    public static final class color {

        private color() {
        }

        public static final int conf_control_bg_color = R.color.conf_control_bg_color;
        public static final int ui_common_bg_color = R.color.ui_common_bg_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_level1_contrary_color = R.color.ui_common_level1_contrary_color;
        public static final int ui_common_level2_contrary_color = R.color.ui_common_level2_contrary_color;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int _ui_private_bg_bottom_sheet_dialog = R.drawable._ui_private_bg_bottom_sheet_dialog;
        public static final int bg_shape_conf_tip_round_bg = R.drawable.bg_shape_conf_tip_round_bg;
        public static final int conf_trans_device_bluetooth = R.drawable.conf_trans_device_bluetooth;
        public static final int tele_ui_bg_bottom_sheet_settings = R.drawable.tele_ui_bg_bottom_sheet_settings;
        public static final int tele_ui_bg_shape_controller_top_corner = R.drawable.tele_ui_bg_shape_controller_top_corner;
        public static final int teleconf_ui_common_bg_dialog = R.drawable.teleconf_ui_common_bg_dialog;
    }

    public static final class id {

        private id() {
        }

        public static final int btn_add_people = R.id.btn_add_people;
        public static final int btn_close = R.id.btn_close;
        public static final int btn_minify_window = R.id.btn_minify_window;
        public static final int btn_reminder = R.id.btn_reminder;
        public static final int close_reminder = R.id.close_reminder;
        public static final int conf_back_btn = R.id.conf_back_btn;
        public static final int conf_live_preview_container = R.id.conf_live_preview_container;
        public static final int conf_running_title = R.id.conf_running_title;
        public static final int contact = R.id.contact;
        public static final int decor_stop_screen_share_view = R.id.decor_stop_screen_share_view;
        public static final int et_name_input = R.id.et_name_input;
        public static final int et_phone_input = R.id.et_phone_input;
        public static final int fl_audio_running_container = R.id.fl_audio_running_container;
        public static final int icon_notify_type = R.id.icon_notify_type;
        public static final int icon_reminder = R.id.icon_reminder;
        public static final int invitee_add = R.id.invitee_add;
        public static final int iv_audio_title = R.id.iv_audio_title;
        public static final int layout_root = R.id.layout_root;
        public static final int ll_container = R.id.ll_container;
        public static final int lyt_biz_call = R.id.lyt_biz_call;
        public static final int lyt_control_view = R.id.lyt_control_view;
        public static final int lyt_normal_call = R.id.lyt_normal_call;
        public static final int lyt_recall = R.id.lyt_recall;
        public static final int lyt_user_info = R.id.lyt_user_info;
        public static final int nav_to_ding_detail = R.id.nav_to_ding_detail;
        public static final int recyclerview = R.id.recyclerview;
        public static final int reminder_view_v2 = R.id.reminder_view_v2;
        public static final int ringtone_default = R.id.ringtone_default;
        public static final int ringtone_list = R.id.ringtone_list;
        public static final int ringtone_privilege_guide = R.id.ringtone_privilege_guide;
        public static final int scroll_view = R.id.scroll_view;
        public static final int share_doc_more_action_become_sharer = R.id.share_doc_more_action_become_sharer;
        public static final int share_doc_more_action_become_sharer_divider = R.id.share_doc_more_action_become_sharer_divider;
        public static final int share_doc_more_action_force_follow = R.id.share_doc_more_action_force_follow;
        public static final int share_doc_more_action_force_follow_cancel = R.id.share_doc_more_action_force_follow_cancel;
        public static final int share_doc_more_action_force_follow_divider = R.id.share_doc_more_action_force_follow_divider;
        public static final int share_doc_more_action_force_follow_red_dot = R.id.share_doc_more_action_force_follow_red_dot;
        public static final int share_doc_more_action_force_follow_text = R.id.share_doc_more_action_force_follow_text;
        public static final int share_doc_more_action_refresh = R.id.share_doc_more_action_refresh;
        public static final int trans_device_layout_container = R.id.trans_device_layout_container;
        public static final int tv_audio_title = R.id.tv_audio_title;
        public static final int txt_call_status = R.id.txt_call_status;
        public static final int txt_call_timer = R.id.txt_call_timer;
        public static final int txt_known = R.id.txt_known;
        public static final int txt_notify_item_left = R.id.txt_notify_item_left;
        public static final int txt_notify_item_right = R.id.txt_notify_item_right;
        public static final int txt_reminder = R.id.txt_reminder;
        public static final int video_conf_gallery_bundle = R.id.video_conf_gallery_bundle;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_tele_conf_add_invitee = R.layout.activity_tele_conf_add_invitee;
        public static final int activity_teleconf_ringtone_settings = R.layout.activity_teleconf_ringtone_settings;
        public static final int activity_trans_device = R.layout.activity_trans_device;
        public static final int fragment_tele_audio_running_v4 = R.layout.fragment_tele_audio_running_v4;
        public static final int fragment_tele_conf_share_doc_more_action_bottom_sheet = R.layout.fragment_tele_conf_share_doc_more_action_bottom_sheet;
        public static final int fragment_tele_video_conf_running_speaker_mode_gallery_content = R.layout.fragment_tele_video_conf_running_speaker_mode_gallery_content;
        public static final int fragment_tele_video_conf_running_speaker_mode_gallery_content_bundle = R.layout.fragment_tele_video_conf_running_speaker_mode_gallery_content_bundle;
        public static final int layout_conf_member_decor_self_screenshare = R.layout.layout_conf_member_decor_self_screenshare;
        public static final int layout_tele_ringtone_item = R.layout.layout_tele_ringtone_item;
        public static final int lyt_teleconf_notify_toast = R.layout.lyt_teleconf_notify_toast;
        public static final int teleconf_fragment_mozi_video_conf_running_live_preview = R.layout.teleconf_fragment_mozi_video_conf_running_live_preview;
        public static final int teleconf_fragment_mozi_video_conf_running_more_settings = R.layout.teleconf_fragment_mozi_video_conf_running_more_settings;
        public static final int teleconf_item_group_photo_detail_conf_info = R.layout.teleconf_item_group_photo_detail_conf_info;
        public static final int teleconf_item_group_photo_detail_photo = R.layout.teleconf_item_group_photo_detail_photo;
        public static final int view_tele_reminder = R.layout.view_tele_reminder;
        public static final int view_tele_reminder_action_style = R.layout.view_tele_reminder_action_style;
        public static final int view_tele_reminder_snack_style = R.layout.view_tele_reminder_snack_style;
    }

    public static final class string {

        private string() {
        }

        public static final int dt_conf_meeting_setting = R.string.dt_conf_meeting_setting;
        public static final int dt_conf_mozi_participants_right_new = R.string.dt_conf_mozi_participants_right_new;
        public static final int dt_conf_mozi_vad_tips = R.string.dt_conf_mozi_vad_tips;
        public static final int dt_conf_ringtone_meeting = R.string.dt_conf_ringtone_meeting;
        public static final int dt_conf_ringtone_voip = R.string.dt_conf_ringtone_voip;
        public static final int dt_conf_safe_manager = R.string.dt_conf_safe_manager;
        public static final int dt_conf_self_setting = R.string.dt_conf_self_setting;
        public static final int dt_conf_to_room_peripheral_desc = R.string.dt_conf_to_room_peripheral_desc;
        public static final int dt_conf_to_room_title = R.string.dt_conf_to_room_title;
        public static final int dt_conf_video_collaborative_become_share_host_message = R.string.dt_conf_video_collaborative_become_share_host_message;
        public static final int dt_conf_video_collaborative_become_share_host_neg_btn = R.string.dt_conf_video_collaborative_become_share_host_neg_btn;
        public static final int dt_conf_video_collaborative_become_share_host_pos_btn = R.string.dt_conf_video_collaborative_become_share_host_pos_btn;
        public static final int dt_conf_video_collaborative_cancel_force_follow = R.string.dt_conf_video_collaborative_cancel_force_follow;
        public static final int dt_conf_video_collaborative_cancel_force_follow_confirm = R.string.dt_conf_video_collaborative_cancel_force_follow_confirm;
        public static final int dt_conf_video_collaborative_cancel_force_follow_prompt_text = R.string.dt_conf_video_collaborative_cancel_force_follow_prompt_text;
        public static final int dt_conf_video_collaborative_cancel_force_follow_prompt_title = R.string.dt_conf_video_collaborative_cancel_force_follow_prompt_title;
        public static final int dt_conf_video_collaborative_force_follow = R.string.dt_conf_video_collaborative_force_follow;
        public static final int dt_conf_video_collaborative_force_follow_confirm = R.string.dt_conf_video_collaborative_force_follow_confirm;
        public static final int dt_conf_video_collaborative_force_follow_follower_following_toast = R.string.dt_conf_video_collaborative_force_follow_follower_following_toast;
        public static final int dt_conf_video_collaborative_force_follow_follower_stop_following_toast = R.string.dt_conf_video_collaborative_force_follow_follower_stop_following_toast;
        public static final int dt_conf_video_collaborative_force_follow_not_now = R.string.dt_conf_video_collaborative_force_follow_not_now;
        public static final int dt_conf_video_collaborative_force_follow_prompt_text = R.string.dt_conf_video_collaborative_force_follow_prompt_text;
        public static final int dt_conf_video_collaborative_force_follow_prompt_title = R.string.dt_conf_video_collaborative_force_follow_prompt_title;
        public static final int dt_conf_video_collaborative_share_doc = R.string.dt_conf_video_collaborative_share_doc;
        public static final int dt_conference_bizcall_name = R.string.dt_conference_bizcall_name;
        public static final int dt_conference_low_volume_toast = R.string.dt_conference_low_volume_toast;
        public static final int dt_video_talk_setting = R.string.dt_video_talk_setting;
        public static final int title_tele_conf_invite_add_invitee = R.string.title_tele_conf_invite_add_invitee;
    }

    public static final class style {

        private style() {
        }

        public static final int TeleRemindViewStyleV2 = R.style.TeleRemindViewStyleV2;
    }
}
