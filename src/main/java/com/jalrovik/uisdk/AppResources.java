/*
 * The uisdk's resource ids (R) under the name AppResources, grouped by kind; each field is the R field of the
 * same name. No instances.
 */
package com.jalrovik.uisdk;

public final class AppResources {

    private AppResources() {
    }

    public static final class anim {

        private anim() {
        }

        public static final int xy_push_left_in = R.anim.xy_push_left_in;
        public static final int xy_push_left_out = R.anim.xy_push_left_out;
        public static final int xy_push_right_in = R.anim.xy_push_right_in;
        public static final int xy_push_right_out = R.anim.xy_push_right_out;
    }

    public static final class color {

        private color() {
        }

        public static final int xy_black_20 = R.color.xy_black_20;
        public static final int xy_color_effect_tab_title = R.color.xy_color_effect_tab_title;
        public static final int xy_color_weak_hand = R.color.xy_color_weak_hand;
        public static final int xy_danmu_tip_color = R.color.xy_danmu_tip_color;
        public static final int xy_transparent = R.color.xy_transparent;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int xy_audio_float_style = R.drawable.xy_audio_float_style;
        public static final int xy_audio_float_weak_style = R.drawable.xy_audio_float_weak_style;
        public static final int xy_audio_mute_toobar_style = R.drawable.xy_audio_mute_toobar_style;
        public static final int xy_bg_dialog = R.drawable.xy_bg_dialog;
        public static final int xy_bg_outgoing_shadow = R.drawable.xy_bg_outgoing_shadow;
        public static final int xy_bg_statistics_cell = R.drawable.xy_bg_statistics_cell;
        public static final int xy_cell_bg_default = R.drawable.xy_cell_bg_default;
        public static final int xy_close_video = R.drawable.xy_close_video;
        public static final int xy_dialog_bg_set_subtitle = R.drawable.xy_dialog_bg_set_subtitle;
        public static final int xy_drawable_special_effect_tab_indicator = R.drawable.xy_drawable_special_effect_tab_indicator;
        public static final int xy_finish_share = R.drawable.xy_finish_share;
        public static final int xy_ic_danmu_close = R.drawable.xy_ic_danmu_close;
        public static final int xy_ic_danmu_expand = R.drawable.xy_ic_danmu_expand;
        public static final int xy_ic_effect_after_rain = R.drawable.xy_ic_effect_after_rain;
        public static final int xy_ic_effect_campus = R.drawable.xy_ic_effect_campus;
        public static final int xy_ic_effect_clear = R.drawable.xy_ic_effect_clear;
        public static final int xy_ic_effect_dark_tone = R.drawable.xy_ic_effect_dark_tone;
        public static final int xy_ic_effect_dermabrasion_focus = R.drawable.xy_ic_effect_dermabrasion_focus;
        public static final int xy_ic_effect_dermabrasion_un_focus = R.drawable.xy_ic_effect_dermabrasion_un_focus;
        public static final int xy_ic_effect_dream = R.drawable.xy_ic_effect_dream;
        public static final int xy_ic_effect_elegant = R.drawable.xy_ic_effect_elegant;
        public static final int xy_ic_effect_enthusiasm = R.drawable.xy_ic_effect_enthusiasm;
        public static final int xy_ic_effect_exquisite = R.drawable.xy_ic_effect_exquisite;
        public static final int xy_ic_effect_fresh = R.drawable.xy_ic_effect_fresh;
        public static final int xy_ic_effect_galaxy = R.drawable.xy_ic_effect_galaxy;
        public static final int xy_ic_effect_highlight = R.drawable.xy_ic_effect_highlight;
        public static final int xy_ic_effect_laconic = R.drawable.xy_ic_effect_laconic;
        public static final int xy_ic_effect_light_luxury = R.drawable.xy_ic_effect_light_luxury;
        public static final int xy_ic_effect_morning = R.drawable.xy_ic_effect_morning;
        public static final int xy_ic_effect_natural = R.drawable.xy_ic_effect_natural;
        public static final int xy_ic_effect_none_focus = R.drawable.xy_ic_effect_none_focus;
        public static final int xy_ic_effect_none_un_focus = R.drawable.xy_ic_effect_none_un_focus;
        public static final int xy_ic_effect_old_film = R.drawable.xy_ic_effect_old_film;
        public static final int xy_ic_effect_peaceful = R.drawable.xy_ic_effect_peaceful;
        public static final int xy_ic_effect_replacement = R.drawable.xy_ic_effect_replacement;
        public static final int xy_ic_effect_ruddy_focus = R.drawable.xy_ic_effect_ruddy_focus;
        public static final int xy_ic_effect_ruddy_un_focus = R.drawable.xy_ic_effect_ruddy_un_focus;
        public static final int xy_ic_effect_soft = R.drawable.xy_ic_effect_soft;
        public static final int xy_ic_effect_whitening_focus = R.drawable.xy_ic_effect_whitening_focus;
        public static final int xy_ic_effect_whitening_un_focus = R.drawable.xy_ic_effect_whitening_un_focus;
        public static final int xy_ic_effect_youth = R.drawable.xy_ic_effect_youth;
        public static final int xy_ic_mark_color_black_selected_out = R.drawable.xy_ic_mark_color_black_selected_out;
        public static final int xy_ic_mark_color_blue_selected_out = R.drawable.xy_ic_mark_color_blue_selected_out;
        public static final int xy_ic_mark_color_red_selected_out = R.drawable.xy_ic_mark_color_red_selected_out;
        public static final int xy_ic_mark_color_yellow_selected_out = R.drawable.xy_ic_mark_color_yellow_selected_out;
        public static final int xy_ic_toolbar_hand_up = R.drawable.xy_ic_toolbar_hand_up;
        public static final int xy_ic_toolbar_handdown = R.drawable.xy_ic_toolbar_handdown;
        public static final int xy_ic_toolbar_mic_muted = R.drawable.xy_ic_toolbar_mic_muted;
        public static final int xy_ic_virtual_bg_add = R.drawable.xy_ic_virtual_bg_add;
        public static final int xy_ic_virtual_bg_add_dis_enable = R.drawable.xy_ic_virtual_bg_add_dis_enable;
        public static final int xy_ic_virtual_bg_blur = R.drawable.xy_ic_virtual_bg_blur;
        public static final int xy_icon_float_audio_mute = R.drawable.xy_icon_float_audio_mute;
        public static final int xy_icon_float_mic_mute_weak = R.drawable.xy_icon_float_mic_mute_weak;
        public static final int xy_icon_handdown = R.drawable.xy_icon_handdown;
        public static final int xy_icon_handdown_weak = R.drawable.xy_icon_handdown_weak;
        public static final int xy_icon_handup = R.drawable.xy_icon_handup;
        public static final int xy_icon_handup_weak = R.drawable.xy_icon_handup_weak;
        public static final int xy_language_dialog_bg_full_corners_style = R.drawable.xy_language_dialog_bg_full_corners_style;
        public static final int xy_meeting_ic_speaker_bluetooth = R.drawable.xy_meeting_ic_speaker_bluetooth;
        public static final int xy_meeting_ic_speaker_ear = R.drawable.xy_meeting_ic_speaker_ear;
        public static final int xy_meeting_ic_speaker_earphone = R.drawable.xy_meeting_ic_speaker_earphone;
        public static final int xy_meeting_ic_speaker_spk = R.drawable.xy_meeting_ic_speaker_spk;
        public static final int xy_meeting_subtitle_bg = R.drawable.xy_meeting_subtitle_bg;
        public static final int xy_network_state_four = R.drawable.xy_network_state_four;
        public static final int xy_network_state_one = R.drawable.xy_network_state_one;
        public static final int xy_network_state_three = R.drawable.xy_network_state_three;
        public static final int xy_network_state_two = R.drawable.xy_network_state_two;
        public static final int xy_popup_item_divider = R.drawable.xy_popup_item_divider;
        public static final int xy_share = R.drawable.xy_share;
        public static final int xy_video = R.drawable.xy_video;
    }

    public static final class id {

        private id() {
        }

        public static final int audio_layout_landscape = R.id.audio_layout_landscape;
        public static final int audio_layout_port = R.id.audio_layout_port;
        public static final int audio_only_text = R.id.audio_only_text;
        public static final int bt_anwer = R.id.bt_anwer;
        public static final int bt_call_accept = R.id.bt_call_accept;
        public static final int bt_call_drop = R.id.bt_call_drop;
        public static final int bt_invite_accept = R.id.bt_invite_accept;
        public static final int bt_invite_drop = R.id.bt_invite_drop;
        public static final int bt_sign = R.id.bt_sign;
        public static final int btn_feedback_commit = R.id.btn_feedback_commit;
        public static final int btn_more_host_meeting = R.id.btn_more_host_meeting;
        public static final int btn_more_share = R.id.btn_more_share;
        public static final int call_share_scv = R.id.call_share_scv;
        public static final int card_view = R.id.card_view;
        public static final int close_video = R.id.close_video;
        public static final int conf_answer_view = R.id.conf_answer_view;
        public static final int conversation_answer_layout = R.id.conversation_answer_layout;
        public static final int conversation_recording_layout = R.id.conversation_recording_layout;
        public static final int conversation_sign_layout = R.id.conversation_sign_layout;
        public static final int csl_call_menu = R.id.csl_call_menu;
        public static final int csl_host_meeting_toolbar = R.id.csl_host_meeting_toolbar;
        public static final int csl_speaker_device_bt = R.id.csl_speaker_device_bt;
        public static final int csl_speaker_device_ear = R.id.csl_speaker_device_ear;
        public static final int csl_speaker_device_spk = R.id.csl_speaker_device_spk;
        public static final int cv_virtual_item = R.id.cv_virtual_item;
        public static final int danmuList = R.id.danmuList;
        public static final int danmuSwitch = R.id.danmuSwitch;
        public static final int dialog_content_second = R.id.dialog_content_second;
        public static final int dialog_content_tv = R.id.dialog_content_tv;
        public static final int dialog_fl = R.id.dialog_fl;
        public static final int dialog_primary_button = R.id.dialog_primary_button;
        public static final int dialog_second_button = R.id.dialog_second_button;
        public static final int dialog_title_tv = R.id.dialog_title_tv;
        public static final int drop_call = R.id.drop_call;
        public static final int dtmf = R.id.dtmf;
        public static final int ed_feedback_comments = R.id.ed_feedback_comments;
        public static final int enable_voice = R.id.enable_voice;
        public static final int exit_voice_mode = R.id.exit_voice_mode;
        public static final int fecc_bar = R.id.fecc_bar;
        public static final int fl_container = R.id.fl_container;
        public static final int float_cell_vc = R.id.float_cell_vc;
        public static final int float_hold_text = R.id.float_hold_text;
        public static final int float_mic_view = R.id.float_mic_view;
        public static final int float_root_view = R.id.float_root_view;
        public static final int group_visibility = R.id.group_visibility;
        public static final int hold_meeting_more = R.id.hold_meeting_more;
        public static final int icon_close = R.id.icon_close;
        public static final int image_float_audio = R.id.image_float_audio;
        public static final int image_float_audio_landscape = R.id.image_float_audio_landscape;
        public static final int image_view = R.id.image_view;
        public static final int img_view_share = R.id.img_view_share;
        public static final int inOutReminder = R.id.inOutReminder;
        public static final int isMuteSpeaker = R.id.isMuteSpeaker;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_beauty = R.id.iv_beauty;
        public static final int iv_filter = R.id.iv_filter;
        public static final int iv_number_copy = R.id.iv_number_copy;
        public static final int iv_speaker_device_bt = R.id.iv_speaker_device_bt;
        public static final int iv_speaker_device_ear = R.id.iv_speaker_device_ear;
        public static final int iv_speaker_device_speaker = R.id.iv_speaker_device_speaker;
        public static final int iv_virtual_delete = R.id.iv_virtual_delete;
        public static final int layout_audio_float_landscape = R.id.layout_audio_float_landscape;
        public static final int layout_audio_float_port = R.id.layout_audio_float_port;
        public static final int layout_echo_cancellation = R.id.layout_echo_cancellation;
        public static final int layout_floating_window_rl = R.id.layout_floating_window_rl;
        public static final int layout_lock_people = R.id.layout_lock_people;
        public static final int layout_refresh = R.id.layout_refresh;
        public static final int layout_voice_mode = R.id.layout_voice_mode;
        public static final int ll_chairman_mode = R.id.ll_chairman_mode;
        public static final int ll_host_meeting = R.id.ll_host_meeting;
        public static final int mark_brush_pen_omv = R.id.mark_brush_pen_omv;
        public static final int mark_clear_omv = R.id.mark_clear_omv;
        public static final int mark_color_omv = R.id.mark_color_omv;
        public static final int mark_color_select_black_iv = R.id.mark_color_select_black_iv;
        public static final int mark_color_select_blue_iv = R.id.mark_color_select_blue_iv;
        public static final int mark_color_select_red_iv = R.id.mark_color_select_red_iv;
        public static final int mark_color_select_yellow_iv = R.id.mark_color_select_yellow_iv;
        public static final int mark_eraser_omv = R.id.mark_eraser_omv;
        public static final int mark_fluorescent_pen_omv = R.id.mark_fluorescent_pen_omv;
        public static final int mark_toolbar_fun_ll = R.id.mark_toolbar_fun_ll;
        public static final int meeting_ctrl_danmaku = R.id.meeting_ctrl_danmaku;
        public static final int minimize_window = R.id.minimize_window;
        public static final int mute_mic_btn = R.id.mute_mic_btn;
        public static final int mute_mic_btn_label = R.id.mute_mic_btn_label;
        public static final int my_language_english = R.id.my_language_english;
        public static final int network_state = R.id.network_state;
        public static final int network_state_timer = R.id.network_state_timer;
        public static final int pager_indicator_video = R.id.pager_indicator_video;
        public static final int progress = R.id.progress;
        public static final int progress_dialog = R.id.progress_dialog;
        public static final int progress_image_iv = R.id.progress_image_iv;
        public static final int pvc_video = R.id.pvc_video;
        public static final int rb_feedback_type_exp = R.id.rb_feedback_type_exp;
        public static final int rb_feedback_type_product = R.id.rb_feedback_type_product;
        public static final int reload_web_page = R.id.reload_web_page;
        public static final int rg_my_language = R.id.rg_my_language;
        public static final int rg_subtitle_language = R.id.rg_subtitle_language;
        public static final int rg_subtitle_language_land = R.id.rg_subtitle_language_land;
        public static final int root = R.id.root;
        public static final int rv_call_menu = R.id.rv_call_menu;
        public static final int rv_effect = R.id.rv_effect;
        public static final int rv_screen_shot = R.id.rv_screen_shot;
        public static final int share_fun_ll = R.id.share_fun_ll;
        public static final int share_screen = R.id.share_screen;
        public static final int share_screen_ssmt = R.id.share_screen_ssmt;
        public static final int share_toolbar_back_app_omv = R.id.share_toolbar_back_app_omv;
        public static final int share_toolbar_mark_omv = R.id.share_toolbar_mark_omv;
        public static final int share_toolbar_stop_share_omv = R.id.share_toolbar_stop_share_omv;
        public static final int speak_content = R.id.speak_content;
        public static final int subtitle_layout = R.id.subtitle_layout;
        public static final int subtitle_list = R.id.subtitle_list;
        public static final int subtitle_list_english = R.id.subtitle_list_english;
        public static final int switch_camera = R.id.switch_camera;
        public static final int switch_layout = R.id.switch_layout;
        public static final int switch_speaker = R.id.switch_speaker;
        public static final int title_bar = R.id.title_bar;
        public static final int toolbar_float_pv = R.id.toolbar_float_pv;
        public static final int tv_answer_desc = R.id.tv_answer_desc;
        public static final int tv_audio = R.id.tv_audio;
        public static final int tv_audio_landscape = R.id.tv_audio_landscape;
        public static final int tv_beauty_title = R.id.tv_beauty_title;
        public static final int tv_call_name = R.id.tv_call_name;
        public static final int tv_call_number = R.id.tv_call_number;
        public static final int tv_call_tips = R.id.tv_call_tips;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_center = R.id.tv_center;
        public static final int tv_close = R.id.tv_close;
        public static final int tv_feedback_comments_count = R.id.tv_feedback_comments_count;
        public static final int tv_filter_title = R.id.tv_filter_title;
        public static final int tv_has_sign = R.id.tv_has_sign;
        public static final int tv_host_meeting = R.id.tv_host_meeting;
        public static final int tv_host_meeting_back = R.id.tv_host_meeting_back;
        public static final int tv_invite_number = R.id.tv_invite_number;
        public static final int tv_leave_meeting = R.id.tv_leave_meeting;
        public static final int tv_meeting_members = R.id.tv_meeting_members;
        public static final int tv_menu_title = R.id.tv_menu_title;
        public static final int tv_mute_center_tip = R.id.tv_mute_center_tip;
        public static final int tv_not_leave = R.id.tv_not_leave;
        public static final int tv_over_meeting = R.id.tv_over_meeting;
        public static final int tv_phone_call_tip = R.id.tv_phone_call_tip;
        public static final int tv_screen_shot_count = R.id.tv_screen_shot_count;
        public static final int tv_share = R.id.tv_share;
        public static final int tv_speaker_device_bt = R.id.tv_speaker_device_bt;
        public static final int tv_speaker_device_ear = R.id.tv_speaker_device_ear;
        public static final int tv_speaker_device_speaker = R.id.tv_speaker_device_speaker;
        public static final int tv_speakers = R.id.tv_speakers;
        public static final int tv_stop_leave = R.id.tv_stop_leave;
        public static final int tv_tip_landscape = R.id.tv_tip_landscape;
        public static final int tv_tip_port = R.id.tv_tip_port;
        public static final int txtCancel = R.id.txtCancel;
        public static final int txtDesc = R.id.txtDesc;
        public static final int txtSure = R.id.txtSure;
        public static final int txtTitle = R.id.txtTitle;
        public static final int v_border = R.id.v_border;
        public static final int video_mute_text = R.id.video_mute_text;
        public static final int video_pager = R.id.video_pager;
        public static final int video_recording_icon = R.id.video_recording_icon;
        public static final int video_recording_timer = R.id.video_recording_timer;
        public static final int view_call_detail = R.id.view_call_detail;
        public static final int view_call_invite = R.id.view_call_invite;
        public static final int view_line = R.id.view_line;
        public static final int view_statistics_info = R.id.view_statistics_info;
        public static final int web_answer = R.id.web_answer;
        public static final int webview = R.id.webview;
    }

    public static final class layout {

        private layout() {
        }

        public static final int xy_activity_call = R.layout.xy_activity_call;
        public static final int xy_call_shareimg_item = R.layout.xy_call_shareimg_item;
        public static final int xy_dialog_call_menu = R.layout.xy_dialog_call_menu;
        public static final int xy_dialog_call_menu_land = R.layout.xy_dialog_call_menu_land;
        public static final int xy_dialog_close_full_screen_meeting = R.layout.xy_dialog_close_full_screen_meeting;
        public static final int xy_dialog_close_meeting = R.layout.xy_dialog_close_meeting;
        public static final int xy_dialog_subtitle_set_layout = R.layout.xy_dialog_subtitle_set_layout;
        public static final int xy_fragment_double_button_dialog = R.layout.xy_fragment_double_button_dialog;
        public static final int xy_fragment_effect = R.layout.xy_fragment_effect;
        public static final int xy_fragment_feed_back = R.layout.xy_fragment_feed_back;
        public static final int xy_fragment_record_dialog = R.layout.xy_fragment_record_dialog;
        public static final int xy_item_effect_beauty = R.layout.xy_item_effect_beauty;
        public static final int xy_item_effect_filter = R.layout.xy_item_effect_filter;
        public static final int xy_item_effect_virtual_background = R.layout.xy_item_effect_virtual_background;
        public static final int xy_item_image_viewer = R.layout.xy_item_image_viewer;
        public static final int xy_layout_answer_item = R.layout.xy_layout_answer_item;
        public static final int xy_layout_call_video_float_window = R.layout.xy_layout_call_video_float_window;
        public static final int xy_layout_danmu_list_item = R.layout.xy_layout_danmu_list_item;
        public static final int xy_layout_danmu_view = R.layout.xy_layout_danmu_view;
        public static final int xy_layout_float_mic_state = R.layout.xy_layout_float_mic_state;
        public static final int xy_layout_screen_share_float = R.layout.xy_layout_screen_share_float;
        public static final int xy_layout_share_mark_toolbar_color_selector = R.layout.xy_layout_share_mark_toolbar_color_selector;
        public static final int xy_layout_share_screen_toolbar = R.layout.xy_layout_share_screen_toolbar;
        public static final int xy_layout_subtitle_item = R.layout.xy_layout_subtitle_item;
        public static final int xy_meeting_dialog_speaker_device = R.layout.xy_meeting_dialog_speaker_device;
    }

    public static final class string {

        private string() {
        }

        public static final int xy_action_sign = R.string.xy_action_sign;
        public static final int xy_answer = R.string.xy_answer;
        public static final int xy_answer_end = R.string.xy_answer_end;
        public static final int xy_answer_end_time = R.string.xy_answer_end_time;
        public static final int xy_answer_left_time = R.string.xy_answer_left_time;
        public static final int xy_answer_name = R.string.xy_answer_name;
        public static final int xy_bind_nemo_succeed_dialog = R.string.xy_bind_nemo_succeed_dialog;
        public static final int xy_bottom_bar_host_meeting = R.string.xy_bottom_bar_host_meeting;
        public static final int xy_bottom_bar_meeting = R.string.xy_bottom_bar_meeting;
        public static final int xy_button_text_handdown = R.string.xy_button_text_handdown;
        public static final int xy_button_text_handup = R.string.xy_button_text_handup;
        public static final int xy_button_text_mute = R.string.xy_button_text_mute;
        public static final int xy_button_text_whiteboard_stop = R.string.xy_button_text_whiteboard_stop;
        public static final int xy_call_to = R.string.xy_call_to;
        public static final int xy_cancel = R.string.xy_cancel;
        public static final int xy_clear_annotation_content = R.string.xy_clear_annotation_content;
        public static final int xy_clear_annotation_title = R.string.xy_clear_annotation_title;
        public static final int xy_close_video = R.string.xy_close_video;
        public static final int xy_danmu_join_meeting = R.string.xy_danmu_join_meeting;
        public static final int xy_danmu_left_meeting = R.string.xy_danmu_left_meeting;
        public static final int xy_danmu_switch_hide = R.string.xy_danmu_switch_hide;
        public static final int xy_exit_white_board_content = R.string.xy_exit_white_board_content;
        public static final int xy_exit_white_board_title = R.string.xy_exit_white_board_title;
        public static final int xy_feedback_sending = R.string.xy_feedback_sending;
        public static final int xy_feedback_success = R.string.xy_feedback_success;
        public static final int xy_http_connect_failure_exception = R.string.xy_http_connect_failure_exception;
        public static final int xy_im_notification_ccs_transfer = R.string.xy_im_notification_ccs_transfer;
        public static final int xy_incoming_call = R.string.xy_incoming_call;
        public static final int xy_invalid_conference_no = R.string.xy_invalid_conference_no;
        public static final int xy_invalid_enterprise_id = R.string.xy_invalid_enterprise_id;
        public static final int xy_invalid_input = R.string.xy_invalid_input;
        public static final int xy_invalid_meeting_id = R.string.xy_invalid_meeting_id;
        public static final int xy_invalid_user_id = R.string.xy_invalid_user_id;
        public static final int xy_meeting_management_charimanmode_forcemute_tip = R.string.xy_meeting_management_charimanmode_forcemute_tip;
        public static final int xy_meeting_management_charimanmode_mute_tip = R.string.xy_meeting_management_charimanmode_mute_tip;
        public static final int xy_meeting_str_speaker_device_bt = R.string.xy_meeting_str_speaker_device_bt;
        public static final int xy_meeting_str_speaker_device_ear = R.string.xy_meeting_str_speaker_device_ear;
        public static final int xy_meeting_str_speaker_device_speaker = R.string.xy_meeting_str_speaker_device_speaker;
        public static final int xy_meeting_str_speaker_device_tip = R.string.xy_meeting_str_speaker_device_tip;
        public static final int xy_meeting_str_speaker_device_wired_headset = R.string.xy_meeting_str_speaker_device_wired_headset;
        public static final int xy_meeting_str_speaker_device_wired_headset_using = R.string.xy_meeting_str_speaker_device_wired_headset_using;
        public static final int xy_open_video = R.string.xy_open_video;
        public static final int xy_publish_answer_content = R.string.xy_publish_answer_content;
        public static final int xy_publish_answer_title = R.string.xy_publish_answer_title;
        public static final int xy_queen_bottom_part = R.string.xy_queen_bottom_part;
        public static final int xy_queen_top_part = R.string.xy_queen_top_part;
        public static final int xy_recording_text_recording = R.string.xy_recording_text_recording;
        public static final int xy_server_exception = R.string.xy_server_exception;
        public static final int xy_sign_complete = R.string.xy_sign_complete;
        public static final int xy_sign_content1 = R.string.xy_sign_content1;
        public static final int xy_sign_content2 = R.string.xy_sign_content2;
        public static final int xy_sign_name = R.string.xy_sign_name;
        public static final int xy_sign_success = R.string.xy_sign_success;
        public static final int xy_sign_time_left = R.string.xy_sign_time_left;
        public static final int xy_start_to_answer = R.string.xy_start_to_answer;
        public static final int xy_str_answer_in_progress = R.string.xy_str_answer_in_progress;
        public static final int xy_str_answer_in_publish = R.string.xy_str_answer_in_publish;
        public static final int xy_str_answer_publish = R.string.xy_str_answer_publish;
        public static final int xy_str_app_record_screen = R.string.xy_str_app_record_screen;
        public static final int xy_str_app_recording = R.string.xy_str_app_recording;
        public static final int xy_str_call_share_title = R.string.xy_str_call_share_title;
        public static final int xy_str_cancle_mute = R.string.xy_str_cancle_mute;
        public static final int xy_str_conf_mute_tip = R.string.xy_str_conf_mute_tip;
        public static final int xy_str_conference_copy_number_success = R.string.xy_str_conference_copy_number_success;
        public static final int xy_str_effect_beauty_dermabrasion = R.string.xy_str_effect_beauty_dermabrasion;
        public static final int xy_str_effect_beauty_none = R.string.xy_str_effect_beauty_none;
        public static final int xy_str_effect_beauty_ruddy = R.string.xy_str_effect_beauty_ruddy;
        public static final int xy_str_effect_beauty_whitening = R.string.xy_str_effect_beauty_whitening;
        public static final int xy_str_effect_filter_after_rain = R.string.xy_str_effect_filter_after_rain;
        public static final int xy_str_effect_filter_campus = R.string.xy_str_effect_filter_campus;
        public static final int xy_str_effect_filter_clear = R.string.xy_str_effect_filter_clear;
        public static final int xy_str_effect_filter_dark_tone = R.string.xy_str_effect_filter_dark_tone;
        public static final int xy_str_effect_filter_dream = R.string.xy_str_effect_filter_dream;
        public static final int xy_str_effect_filter_elegant = R.string.xy_str_effect_filter_elegant;
        public static final int xy_str_effect_filter_enthusiasm = R.string.xy_str_effect_filter_enthusiasm;
        public static final int xy_str_effect_filter_exquisite = R.string.xy_str_effect_filter_exquisite;
        public static final int xy_str_effect_filter_fresh = R.string.xy_str_effect_filter_fresh;
        public static final int xy_str_effect_filter_galaxy = R.string.xy_str_effect_filter_galaxy;
        public static final int xy_str_effect_filter_highlight = R.string.xy_str_effect_filter_highlight;
        public static final int xy_str_effect_filter_laconic = R.string.xy_str_effect_filter_laconic;
        public static final int xy_str_effect_filter_light_luxury = R.string.xy_str_effect_filter_light_luxury;
        public static final int xy_str_effect_filter_morning = R.string.xy_str_effect_filter_morning;
        public static final int xy_str_effect_filter_natural = R.string.xy_str_effect_filter_natural;
        public static final int xy_str_effect_filter_old_film = R.string.xy_str_effect_filter_old_film;
        public static final int xy_str_effect_filter_peaceful = R.string.xy_str_effect_filter_peaceful;
        public static final int xy_str_effect_filter_replacement = R.string.xy_str_effect_filter_replacement;
        public static final int xy_str_effect_filter_soft = R.string.xy_str_effect_filter_soft;
        public static final int xy_str_effect_filter_youth = R.string.xy_str_effect_filter_youth;
        public static final int xy_str_leave_meeting_record = R.string.xy_str_leave_meeting_record;
        public static final int xy_str_meeting_finished = R.string.xy_str_meeting_finished;
        public static final int xy_str_meeting_invite_locked = R.string.xy_str_meeting_invite_locked;
        public static final int xy_str_meeting_invite_unlocked = R.string.xy_str_meeting_invite_unlocked;
        public static final int xy_str_meeting_share = R.string.xy_str_meeting_share;
        public static final int xy_str_mute_host_handup = R.string.xy_str_mute_host_handup;
        public static final int xy_str_open_mic_speak = R.string.xy_str_open_mic_speak;
        public static final int xy_str_permission_overlay = R.string.xy_str_permission_overlay;
        public static final int xy_str_share = R.string.xy_str_share;
        public static final int xy_str_share_cancel = R.string.xy_str_share_cancel;
        public static final int xy_str_share_error = R.string.xy_str_share_error;
        public static final int xy_str_share_no_band_width = R.string.xy_str_share_no_band_width;
        public static final int xy_str_share_stop = R.string.xy_str_share_stop;
        public static final int xy_str_share_tip = R.string.xy_str_share_tip;
        public static final int xy_str_speakers = R.string.xy_str_speakers;
        public static final int xy_str_speakers_none = R.string.xy_str_speakers_none;
        public static final int xy_str_text_contion_record_leave = R.string.xy_str_text_contion_record_leave;
        public static final int xy_str_text_not_leave = R.string.xy_str_text_not_leave;
        public static final int xy_str_text_stop_record_leave = R.string.xy_str_text_stop_record_leave;
        public static final int xy_string_dialog_ok = R.string.xy_string_dialog_ok;
        public static final int xy_string_end_meeting_fail = R.string.xy_string_end_meeting_fail;
        public static final int xy_string_not_cloud_meeting = R.string.xy_string_not_cloud_meeting;
        public static final int xy_string_not_meeting_owner = R.string.xy_string_not_meeting_owner;
        public static final int xy_sure = R.string.xy_sure;
        public static final int xy_third_conf_record_notice = R.string.xy_third_conf_record_notice;
        public static final int xy_tips_to_answer = R.string.xy_tips_to_answer;
        public static final int xy_unknown_error = R.string.xy_unknown_error;
        public static final int xy_video_call_minimize = R.string.xy_video_call_minimize;
        public static final int xy_video_status_as_low_local_bw = R.string.xy_video_status_as_low_local_bw;
        public static final int xy_video_status_as_low_local_hardware = R.string.xy_video_status_as_low_local_hardware;
        public static final int xy_video_status_as_low_local_remote = R.string.xy_video_status_as_low_local_remote;
        public static final int xy_video_status_local_wifi_issue = R.string.xy_video_status_local_wifi_issue;
        public static final int xy_video_status_network_error = R.string.xy_video_status_network_error;
        public static final int xy_video_status_normal = R.string.xy_video_status_normal;
        public static final int xy_view_result = R.string.xy_view_result;
        public static final int xy_vote_deleted = R.string.xy_vote_deleted;
        public static final int xy_vote_expired = R.string.xy_vote_expired;
        public static final int xy_vote_fail = R.string.xy_vote_fail;
        public static final int xy_vote_invalid = R.string.xy_vote_invalid;
        public static final int xy_vote_not_found = R.string.xy_vote_not_found;
        public static final int xy_vote_repeat = R.string.xy_vote_repeat;
    }

    public static final class style {

        private style() {
        }

        public static final int XYCallMenuDialogStyle = R.style.XYCallMenuDialogStyle;
        public static final int XYDialogStyle = R.style.XYDialogStyle;
        public static final int XYFaceSettingDialogStyle = R.style.XYFaceSettingDialogStyle;
        public static final int xy_shareCenterDialog = R.style.xy_shareCenterDialog;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] XYRoundedImageView = R.styleable.XYRoundedImageView;
        public static final int XYRoundedImageView_ainemo_border_color = R.styleable.XYRoundedImageView_ainemo_border_color;
        public static final int XYRoundedImageView_ainemo_border_width = R.styleable.XYRoundedImageView_ainemo_border_width;
        public static final int XYRoundedImageView_android_scaleType = R.styleable.XYRoundedImageView_android_scaleType;
        public static final int XYRoundedImageView_corner_radius = R.styleable.XYRoundedImageView_corner_radius;
        public static final int XYRoundedImageView_is_oval = R.styleable.XYRoundedImageView_is_oval;
        public static final int XYRoundedImageView_round_background = R.styleable.XYRoundedImageView_round_background;
    }
}
