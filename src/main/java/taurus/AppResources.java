/*
 * The app's resource ids (R) under the name AppResources, grouped by kind in nested classes; each field is
 * the R field of the same name, and a few readers go through the application context. No instances.
 */
package taurus;

public final class AppResources {

    private AppResources() {
    }

    /** The dimension resource in whole pixels, read through the application context. */
    public static int getDimensionPixelSize(int resId) {
        return AppContext2.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static final class AnimIds {

        private AnimIds() {
        }

        public static final int conf_slide_buttom_in = R.anim.conf_slide_buttom_in;
        public static final int conf_slide_buttom_out = R.anim.conf_slide_buttom_out;
    }

    public static final class AppColorIds {

        private AppColorIds() {
        }

        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_orange1_color = R.color.ui_common_orange1_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
    }

    public static final class AppDrawableIds {

        private AppDrawableIds() {
        }

        public static final int bg_shape_conf_home_video_blue_icon_corner = R.drawable.bg_shape_conf_home_video_blue_icon_corner;
        public static final int bg_shape_conf_home_video_gray_icon_corner = R.drawable.bg_shape_conf_home_video_gray_icon_corner;
        public static final int bg_shape_conf_home_video_orange_icon_corner = R.drawable.bg_shape_conf_home_video_orange_icon_corner;
        public static final int bg_shape_conf_home_video_red_icon_corner = R.drawable.bg_shape_conf_home_video_red_icon_corner;
    }

    public static final class AppStringIds {

        private AppStringIds() {
        }

        public static final int TL_meeting_new_dingtalk_48 = R.string.TL_meeting_new_dingtalk_48;
        public static final int XDS_Mute2 = R.string.XDS_Mute2;
        public static final int calendar_today = R.string.calendar_today;
        public static final int cancel = R.string.cancel;
        public static final int delete_tele_record = R.string.delete_tele_record;
        public static final int dt_conf_detail_member_total = R.string.dt_conf_detail_member_total;
        public static final int dt_conf_home_enter_classroom = R.string.dt_conf_home_enter_classroom;
        public static final int dt_conf_home_enter_conf = R.string.dt_conf_home_enter_conf;
        public static final int dt_conf_home_enter_live = R.string.dt_conf_home_enter_live;
        public static final int dt_conf_home_in_classroom_num_title = R.string.dt_conf_home_in_classroom_num_title;
        public static final int dt_conf_home_in_meeting_num_title = R.string.dt_conf_home_in_meeting_num_title;
        public static final int dt_conf_home_more_conf = R.string.dt_conf_home_more_conf;
        public static final int dt_conf_video_history = R.string.dt_conf_video_history;
        public static final int dt_conf_video_home_live_ongoing = R.string.dt_conf_video_home_live_ongoing;
        public static final int dt_conference_status_ongoing = R.string.dt_conference_status_ongoing;
        public static final int icon_live = R.string.icon_live;
        public static final int icon_onlineclass_line = R.string.icon_onlineclass_line;
        public static final int icon_workphone = R.string.icon_workphone;
        public static final int sure = R.string.sure;
    }

    public static final class AppViewIds {

        private AppViewIds() {
        }

        public static final int btn = R.id.btn;
        public static final int conf_icon = R.id.conf_icon;
        public static final int mark = R.id.mark;
        public static final int member_total = R.id.member_total;
        public static final int missed_conf_tips = R.id.missed_conf_tips;
        public static final int subtitle = R.id.subtitle;
        public static final int title = R.id.title;
        public static final int v_anim_running = R.id.v_anim_running;
        public static final int viop_missed_view = R.id.viop_missed_view;
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int bottom_sheet_floating_window_bg_dark = R.color.bottom_sheet_floating_window_bg_dark;
        public static final int conf_incoming_call_bg_color = R.color.conf_incoming_call_bg_color;
        public static final int final_dark_common_level1_base_color = R.color.final_dark_common_level1_base_color;
        public static final int final_ui_common_bg_z1_color = R.color.final_ui_common_bg_z1_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_line_hard_color = R.color.ui_common_line_hard_color;
        public static final int ui_common_line_light_color = R.color.ui_common_line_light_color;
        public static final int ui_common_stamp_color = R.color.ui_common_stamp_color;
        public static final int uidic_global_color_c5 = R.color.uidic_global_color_c5;
        public static final int window_background = R.color.window_background;
    }

    public static final class DimenIds {

        private DimenIds() {
        }

        public static final int conf_running_video_item_radius = R.dimen.conf_running_video_item_radius;
        public static final int rich_text_fallback_height = R.dimen.rich_text_fallback_height;
        public static final int rich_text_quote_margin_bottom = R.dimen.rich_text_quote_margin_bottom;
        public static final int rich_text_quote_margin_top = R.dimen.rich_text_quote_margin_top;
        public static final int rich_text_quote_view_content_left = R.dimen.rich_text_quote_view_content_left;
        public static final int rich_text_quote_view_width = R.dimen.rich_text_quote_view_width;
    }

    public static final class Drawable {

        private Drawable() {
        }

        public static final int bg_shape_blue_stroke_rect_corner = R.drawable.bg_shape_blue_stroke_rect_corner;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int _ui_private_bg_pay_wall_sub_tag_expired = R.drawable._ui_private_bg_pay_wall_sub_tag_expired;
        public static final int _ui_private_bg_pay_wall_sub_tag_expiring = R.drawable._ui_private_bg_pay_wall_sub_tag_expiring;
        public static final int _ui_private_bg_pay_wall_sub_tag_none = R.drawable._ui_private_bg_pay_wall_sub_tag_none;
        public static final int bg_shape_conf_control_exit = R.drawable.bg_shape_conf_control_exit;
        public static final int rich_text_quote_line_bg_dw = R.drawable.rich_text_quote_line_bg_dw;
        public static final int rich_text_scroll_view_bg = R.drawable.rich_text_scroll_view_bg;
    }

    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int bg_shape_home_entrance_orange_selector = R.drawable.bg_shape_home_entrance_orange_selector;
        public static final int conf_home_entrance_icon_live_v2 = R.drawable.conf_home_entrance_icon_live_v2;
    }

    public static final class Id {

        private Id() {
        }

        public static final int bg_icon = R.id.bg_icon;
        public static final int delete_icon = R.id.delete_icon;
        public static final int download_icon = R.id.download_icon;
        public static final int four_grid_button = R.id.four_grid_button;
        public static final int four_grid_layout = R.id.four_grid_layout;
        public static final int iconfont_card_container = R.id.iconfont_card_container;
        public static final int loading = R.id.loading;
        public static final int mask_layout = R.id.mask_layout;
        public static final int nine_grid_button = R.id.nine_grid_button;
        public static final int nine_grid_layout = R.id.nine_grid_layout;
        public static final int normal_card_container = R.id.normal_card_container;
        public static final int pip_button = R.id.pip_button;
        public static final int pip_layout = R.id.pip_layout;
        public static final int speaker_layout = R.id.speaker_layout;
        public static final int speaker_layout_button = R.id.speaker_layout_button;
        public static final int tele_vb_card_pos_tag_key = R.id.tele_vb_card_pos_tag_key;
        public static final int vg_card_center_iconfont = R.id.vg_card_center_iconfont;
        public static final int video_effect_item_name = R.id.video_effect_item_name;
    }

    public static final class Layout {

        private Layout() {
        }

        public static final int tele_layout_vg_dividing_line_card_item_v2 = R.layout.tele_layout_vg_dividing_line_card_item_v2;
        public static final int tele_layout_vg_iconfont_card_item_v2 = R.layout.tele_layout_vg_iconfont_card_item_v2;
        public static final int tele_layout_vg_normal_card_item_v2 = R.layout.tele_layout_vg_normal_card_item_v2;
    }

    public static final class Layout2 {

        private Layout2() {
        }

        public static final int fragment_layout_mode_switch = R.layout.fragment_layout_mode_switch;
        public static final int fragment_layout_mode_switch_v2 = R.layout.fragment_layout_mode_switch_v2;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int activity_tele_conf_invite = R.layout.activity_tele_conf_invite;
        public static final int activity_tele_video_conf_mozi = R.layout.activity_tele_video_conf_mozi;
        public static final int layout_conf_screencast_share_info = R.layout.layout_conf_screencast_share_info;
        public static final int layout_speaker_mode_gallery_doc_item = R.layout.layout_speaker_mode_gallery_doc_item;
        public static final int layout_speaker_mode_gallery_empty_item = R.layout.layout_speaker_mode_gallery_empty_item;
        public static final int layout_speaker_mode_gallery_member_item = R.layout.layout_speaker_mode_gallery_member_item;
        public static final int teleconf_layout_mozi_video_conf_privilege_setting = R.layout.teleconf_layout_mozi_video_conf_privilege_setting;
        public static final int teleconf_layout_mozi_video_conf_setting_audience_preview = R.layout.teleconf_layout_mozi_video_conf_setting_audience_preview;
        public static final int teleconf_layout_mozi_video_conf_waiting_room_setting_switch = R.layout.teleconf_layout_mozi_video_conf_waiting_room_setting_switch;
        public static final int teleconf_layout_waiting_rooms_conf_title_setting = R.layout.teleconf_layout_waiting_rooms_conf_title_setting;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int TL_call_end_24 = R.string.TL_call_end_24;
        public static final int TL_fullscreen_24 = R.string.TL_fullscreen_24;
        public static final int TL_mic2__off_24 = R.string.TL_mic2__off_24;
        public static final int TL_mic__24 = R.string.TL_mic__24;
        public static final int TL_multiple_24 = R.string.TL_multiple_24;
        public static final int and_copy_to_clipboard = R.string.and_copy_to_clipboard;
        public static final int cancel = R.string.cancel;
        public static final int conf_txt_me_flag = R.string.conf_txt_me_flag;
        public static final int conf_txt_voip_slience = R.string.conf_txt_voip_slience;
        public static final int dt_audio_invite_member = R.string.dt_audio_invite_member;
        public static final int dt_common_go_setting = R.string.dt_common_go_setting;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_conf_cloud_record_start_toast = R.string.dt_conf_cloud_record_start_toast;
        public static final int dt_conf_hide = R.string.dt_conf_hide;
        public static final int dt_conf_host_open_auto_mute = R.string.dt_conf_host_open_auto_mute;
        public static final int dt_conf_host_open_auto_mute_more_than_6 = R.string.dt_conf_host_open_auto_mute_more_than_6;
        public static final int dt_conf_live_allow_chat = R.string.dt_conf_live_allow_chat;
        public static final int dt_conf_live_link = R.string.dt_conf_live_link;
        public static final int dt_conf_live_link_copied = R.string.dt_conf_live_link_copied;
        public static final int dt_conf_live_permission_external = R.string.dt_conf_live_permission_external;
        public static final int dt_conf_live_permission_external_subtitle = R.string.dt_conf_live_permission_external_subtitle;
        public static final int dt_conf_live_permission_internal = R.string.dt_conf_live_permission_internal;
        public static final int dt_conf_live_permission_internal_subtitle = R.string.dt_conf_live_permission_internal_subtitle;
        public static final int dt_conf_live_preview = R.string.dt_conf_live_preview;
        public static final int dt_conf_live_topic = R.string.dt_conf_live_topic;
        public static final int dt_conf_live_view = R.string.dt_conf_live_view;
        public static final int dt_conf_mozi_mic_open_limit_join_tips = R.string.dt_conf_mozi_mic_open_limit_join_tips;
        public static final int dt_conf_ongoing_tips = R.string.dt_conf_ongoing_tips;
        public static final int dt_conf_pre_join_enter_room_code = R.string.dt_conf_pre_join_enter_room_code;
        public static final int dt_conf_request_bluetooth_permission = R.string.dt_conf_request_bluetooth_permission;
        public static final int dt_conf_screencast_close_audio = R.string.dt_conf_screencast_close_audio;
        public static final int dt_conf_screencast_open_audio = R.string.dt_conf_screencast_open_audio;
        public static final int dt_conf_screencast_sharing = R.string.dt_conf_screencast_sharing;
        public static final int dt_conf_set_member_auto_mute = R.string.dt_conf_set_member_auto_mute;
        public static final int dt_conf_sharing_device_audio_fail = R.string.dt_conf_sharing_device_audio_fail;
        public static final int dt_conf_sharing_device_audio_off = R.string.dt_conf_sharing_device_audio_off;
        public static final int dt_conf_sharing_device_audio_on = R.string.dt_conf_sharing_device_audio_on;
        public static final int dt_conf_video_call = R.string.dt_conf_video_call;
        public static final int dt_conf_video_camera_control_tip = R.string.dt_conf_video_camera_control_tip;
        public static final int dt_conf_video_collaborative_start_share = R.string.dt_conf_video_collaborative_start_share;
        public static final int dt_conf_video_member_status_join_failed = R.string.dt_conf_video_member_status_join_failed;
        public static final int dt_conf_waiting_room = R.string.dt_conf_waiting_room;
        public static final int dt_conf_waiting_room_enable_cam = R.string.dt_conf_waiting_room_enable_cam;
        public static final int dt_conf_waiting_room_enable_mic = R.string.dt_conf_waiting_room_enable_mic;
        public static final int dt_conference_dial_pad = R.string.dt_conference_dial_pad;
        public static final int dt_conference_speaker = R.string.dt_conference_speaker;
        public static final int dt_function_not_support_x86 = R.string.dt_function_not_support_x86;
        public static final int dt_mozi_cancel_mute = R.string.dt_mozi_cancel_mute;
        public static final int dt_mozi_conf_join_failed_ended = R.string.dt_mozi_conf_join_failed_ended;
        public static final int dt_mozi_get_conf_info_by_room_code_fail = R.string.dt_mozi_get_conf_info_by_room_code_fail;
        public static final int dt_mozi_limit_close_camera_toast = R.string.dt_mozi_limit_close_camera_toast;
        public static final int dt_mozi_more = R.string.dt_mozi_more;
        public static final int dt_mozi_your_conf_paused = R.string.dt_mozi_your_conf_paused;
        public static final int dt_mozi_your_conf_recovered = R.string.dt_mozi_your_conf_recovered;
        public static final int dt_pay_wall_all_rights = R.string.dt_pay_wall_all_rights;
        public static final int dt_pay_wall_profession = R.string.dt_pay_wall_profession;
        public static final int dt_pay_wall_state_expired = R.string.dt_pay_wall_state_expired;
        public static final int dt_pay_wall_state_expiring = R.string.dt_pay_wall_state_expiring;
        public static final int dt_pay_wall_state_none = R.string.dt_pay_wall_state_none;
        public static final int dt_pay_wall_sure = R.string.dt_pay_wall_sure;
        public static final int dt_rich_text_copy_image_seat = R.string.dt_rich_text_copy_image_seat;
        public static final int icon_addperson = R.string.icon_addperson;
        public static final int icon_joingroup = R.string.icon_joingroup;
        public static final int icon_keypad = R.string.icon_keypad;
        public static final int icon_more = R.string.icon_more;
        public static final int icon_question = R.string.icon_question;
        public static final int icon_speakeron_fill = R.string.icon_speakeron_fill;
        public static final int icon_videoon_line = R.string.icon_videoon_line;
        public static final int tele_conf_invite_dialog_cancel = R.string.tele_conf_invite_dialog_cancel;
        public static final int tele_conf_invite_dialog_continue = R.string.tele_conf_invite_dialog_continue;
        public static final int tele_conf_invite_dialog_title = R.string.tele_conf_invite_dialog_title;
        public static final int tele_conf_invite_input_number = R.string.tele_conf_invite_input_number;
        public static final int tele_conf_invite_search_dd_contact = R.string.tele_conf_invite_search_dd_contact;
        public static final int title_tele_conf_invite = R.string.title_tele_conf_invite;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int dt_common_group_create_live = R.string.dt_common_group_create_live;
        public static final int dt_conf_live = R.string.dt_conf_live;
        public static final int icon_live_fill = R.string.icon_live_fill;
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int im_conversation_gb_encryption_tips = R.string.im_conversation_gb_encryption_tips;
    }

    public static final class TeleAttrs {

        private TeleAttrs() {
        }

        public static final int tele_ui_attr_cell_item_bg_color = R.attr.tele_ui_attr_cell_item_bg_color;
    }

    public static final class UiColors {

        private UiColors() {
        }

        public static final int conf_transparent = R.color.conf_transparent;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int cell_container = R.id.cell_container;
        public static final int collaborative_share_info = R.id.collaborative_share_info;
        public static final int conf_setting_preview_container = R.id.conf_setting_preview_container;
        public static final int content_view = R.id.content_view;
        public static final int decor_text = R.id.decor_text;
        public static final int extra_info = R.id.extra_info;
        public static final int immerse_frame_layout_container_id = R.id.immerse_frame_layout_container_id;
        public static final int member_item_view = R.id.member_item_view;
        public static final int screencast_audio = R.id.screencast_audio;
        public static final int stop_share = R.id.stop_share;
        public static final int tele_invite_container = R.id.tele_invite_container;
        public static final int tele_invite_tab_layout = R.id.tele_invite_tab_layout;
        public static final int tele_video_fragment_host = R.id.tele_video_fragment_host;
        public static final int ui_common_base_ui_activity_content = R.id.ui_common_base_ui_activity_content;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int input_panel_view_increased_height = R.dimen.input_panel_view_increased_height;
        public static final int rich_text_image_top_right_drawable_height = R.dimen.rich_text_image_top_right_drawable_height;
        public static final int rich_text_image_top_right_drawable_right_margin = R.dimen.rich_text_image_top_right_drawable_right_margin;
        public static final int rich_text_image_top_right_drawable_top_margin = R.dimen.rich_text_image_top_right_drawable_top_margin;
        public static final int rich_text_image_top_right_drawable_width = R.dimen.rich_text_image_top_right_drawable_width;
    }

    public static final class id {

        private id() {
        }

        public static final int card_container = R.id.card_container;
        public static final int card_update_time = R.id.card_update_time;
        public static final int input = R.id.input;
        public static final int time_update_btn = R.id.time_update_btn;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_taurus_lightapp_test = R.layout.activity_taurus_lightapp_test;
        public static final int layout_conf_home_item_empty = R.layout.layout_conf_home_item_empty;
        public static final int layout_conf_home_item_expand = R.layout.layout_conf_home_item_expand;
        public static final int layout_conf_home_item_history = R.layout.layout_conf_home_item_history;
        public static final int layout_conf_home_item_missed_voip = R.layout.layout_conf_home_item_missed_voip;
        public static final int layout_conf_home_item_running = R.layout.layout_conf_home_item_running;
        public static final int layout_conf_home_item_schedule = R.layout.layout_conf_home_item_schedule;
        public static final int layout_conf_home_item_schedule_empty = R.layout.layout_conf_home_item_schedule_empty;
        public static final int layout_conf_home_item_title = R.layout.layout_conf_home_item_title;
    }

    public static final class string {

        private string() {
        }

        public static final int account_has_been_background = R.string.account_has_been_background;
        public static final int app_name = R.string.app_name;
        public static final int details_msg = R.string.details_msg;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_conf_switch_9grid_device_warn_tips = R.string.dt_conf_switch_9grid_device_warn_tips;
        public static final int dt_conf_switch_9grid_force = R.string.dt_conf_switch_9grid_force;
        public static final int dt_conf_switch_view_mode_toast = R.string.dt_conf_switch_view_mode_toast;
        public static final int dt_conf_virtual_background_local = R.string.dt_conf_virtual_background_local;
        public static final int loading = R.string.loading;
    }

    public static final class style {

        private style() {
        }

        public static final int Theme_AppCompat_Empty = R.style.Theme_AppCompat_Empty;
    }
}
