/*
 * The app's resource ids (R) under the name ResourceIds4, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds4 {

    private ResourceIds4() {
    }

    public static final class AnimRes {

        private AnimRes() {
        }

        public static final int conf_icon_shake_long = R.anim.conf_icon_shake_long;
        public static final int conf_redpacktes_alpha_in = R.anim.conf_redpacktes_alpha_in;
        public static final int conf_redpacktes_alpha_out = R.anim.conf_redpacktes_alpha_out;
        public static final int dialog_alpha_in = R.anim.dialog_alpha_in;
    }

    public static final class ArrayRes {

        private ArrayRes() {
        }

        public static final int conf_duration_type = R.array.conf_duration_type;
        public static final int reply_msg_array = R.array.reply_msg_array;
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int C2 = R.color.C2;
        public static final int C3 = R.color.C3;
        public static final int bg_setting_itemTextColor = R.color.bg_setting_itemTextColor;
        public static final int color_6_3 = R.color.color_6_3;
        public static final int color_white_black_blue_selector = R.color.color_white_black_blue_selector;
        public static final int conf_call_and_video_bg_color = R.color.conf_call_and_video_bg_color;
        public static final int conf_quota_bg_color = R.color.conf_quota_bg_color;
        public static final int conf_video_countdown_order_item = R.color.conf_video_countdown_order_item;
        public static final int conf_white_6_0 = R.color.conf_white_6_0;
        public static final int pure_white = R.color.pure_white;
        public static final int text_color_blue = R.color.text_color_blue;
        public static final int text_color_white = R.color.text_color_white;
        public static final int txt_color_blue_bg_selector = R.color.txt_color_blue_bg_selector;
        public static final int txt_color_voip_home_tab_title_seletor = R.color.txt_color_voip_home_tab_title_seletor;
        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
        public static final int ui_common_bg_color = R.color.ui_common_bg_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_content_bg_color = R.color.ui_common_content_bg_color;
        public static final int ui_common_content_fg_color = R.color.ui_common_content_fg_color;
        public static final int ui_common_content_fg_color_alpha_40 = R.color.ui_common_content_fg_color_alpha_40;
        public static final int ui_common_content_fg_color_alpha_72 = R.color.ui_common_content_fg_color_alpha_72;
        public static final int ui_common_fg_color = R.color.ui_common_fg_color;
        public static final int ui_common_gray2_color = R.color.ui_common_gray2_color;
        public static final int ui_common_gray3_color = R.color.ui_common_gray3_color;
        public static final int ui_common_green1_color = R.color.ui_common_green1_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
        public static final int ui_common_white1_color = R.color.ui_common_white1_color;
        public static final int ui_common_white_icon_bg_color = R.color.ui_common_white_icon_bg_color;
        public static final int ui_common_white_icon_pressed_bg_color = R.color.ui_common_white_icon_pressed_bg_color;
        public static final int uidic_global_color_transparent = R.color.uidic_global_color_transparent;
    }

    public static final class DimenRes {

        private DimenRes() {
        }

        public static final int text_size_13 = R.dimen.text_size_13;
        public static final int text_size_17 = R.dimen.text_size_17;
        public static final int uidic_cell_margin_size = R.dimen.uidic_cell_margin_size;
    }

    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int add_external = R.drawable.add_external;
        public static final int bg_bottom_info = R.drawable.bg_bottom_info;
        public static final int bg_shape_home_entrance_blue_selector = R.drawable.bg_shape_home_entrance_blue_selector;
        public static final int conf_action_handfree_normal = R.drawable.conf_action_handfree_normal;
        public static final int conf_action_mute_normal = R.drawable.conf_action_mute_normal;
        public static final int conf_action_redial_normal = R.drawable.conf_action_redial_normal;
        public static final int conf_action_remove_normal = R.drawable.conf_action_remove_normal;
        public static final int conf_add_member_bg = R.drawable.conf_add_member_bg;
        public static final int conf_add_member_gray = R.drawable.conf_add_member_gray;
        public static final int conf_bg_loading_drawable = R.drawable.conf_bg_loading_drawable;
        public static final int conf_biz_call_unicom_loge_icon = R.drawable.conf_biz_call_unicom_loge_icon;
        public static final int conf_btn_blue_stroke_bg = R.drawable.conf_btn_blue_stroke_bg;
        public static final int conf_call_dial_btn_bg = R.drawable.conf_call_dial_btn_bg;
        public static final int conf_corner_circle_red_shape = R.drawable.conf_corner_circle_red_shape;
        public static final int conf_delete_member_bg = R.drawable.conf_delete_member_bg;
        public static final int conf_delete_member_gray = R.drawable.conf_delete_member_gray;
        public static final int conf_home_entrance_icon_flash_minutes_v2 = R.drawable.conf_home_entrance_icon_flash_minutes_v2;
        public static final int conf_icon_offline = R.drawable.conf_icon_offline;
        public static final int conf_invite_icon_for_all = R.drawable.conf_invite_icon_for_all;
        public static final int conf_panel_mute_bg = R.drawable.conf_panel_mute_bg;
        public static final int conf_panel_mute_bg_shape = R.drawable.conf_panel_mute_bg_shape;
        public static final int conf_panel_unable_bg_shape = R.drawable.conf_panel_unable_bg_shape;
        public static final int conf_panel_unmute_bg_shape = R.drawable.conf_panel_unmute_bg_shape;
        public static final int conf_status_bg_circle_64_white_shape = R.drawable.conf_status_bg_circle_64_white_shape;
        public static final int conf_stroke_circle_64_shape = R.drawable.conf_stroke_circle_64_shape;
        public static final int conf_stroke_rect_shape = R.drawable.conf_stroke_rect_shape;
        public static final int conf_stroke_transperent_rect_shape = R.drawable.conf_stroke_transperent_rect_shape;
        public static final int conf_timeout_ok_btn_bg = R.drawable.conf_timeout_ok_btn_bg;
        public static final int list_selector_conf_record = R.drawable.list_selector_conf_record;
        public static final int notification_icon_big = R.drawable.notification_icon_big;
        public static final int notification_icon_small = R.drawable.notification_icon_small;
        public static final int notification_videoconf_icon_small = R.drawable.notification_videoconf_icon_small;
        public static final int teleconf_ding_card = R.drawable.teleconf_ding_card;
        public static final int teleconf_icon_mobile = R.drawable.teleconf_icon_mobile;
        public static final int teleconf_potential_customer = R.drawable.teleconf_potential_customer;
        public static final int teleconf_vip_card = R.drawable.teleconf_vip_card;
    }

    public static final class Id {

        private Id() {
        }

        public static final int conf_running_anim = R.id.conf_running_anim;
        public static final int conf_running_icon = R.id.conf_running_icon;
        public static final int conf_running_txt = R.id.conf_running_txt;
        public static final int floating_conf_icon = R.id.floating_conf_icon;
        public static final int floating_parent_view = R.id.floating_parent_view;
        public static final int floating_user_avatar = R.id.floating_user_avatar;
        public static final int floating_user_hangup = R.id.floating_user_hangup;
        public static final int floating_user_hangup_icon = R.id.floating_user_hangup_icon;
        public static final int floating_user_hangup_txt = R.id.floating_user_hangup_txt;
        public static final int floating_user_recover = R.id.floating_user_recover;
        public static final int floating_user_state_time = R.id.floating_user_state_time;
        public static final int user_cam_state_bg = R.id.user_cam_state_bg;
        public static final int user_cam_state_icon = R.id.user_cam_state_icon;
        public static final int user_mic_state_bg = R.id.user_mic_state_bg;
        public static final int user_mic_state_icon = R.id.user_mic_state_icon;
        public static final int voip_missed_bottom_header = R.id.voip_missed_bottom_header;
        public static final int voip_missed_layout = R.id.voip_missed_layout;
        public static final int voip_missed_list_records = R.id.voip_missed_list_records;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int action_panel = R.id.action_panel;
        public static final int active_state = R.id.active_state;
        public static final int activity_action = R.id.activity_action;
        public static final int activity_intro = R.id.activity_intro;
        public static final int activity_layout = R.id.activity_layout;
        public static final int add_external_contact_layout = R.id.add_external_contact_layout;
        public static final int add_receiver_tip_tv = R.id.add_receiver_tip_tv;
        public static final int avatar = R.id.avatar;
        public static final int avatar_delete = R.id.avatar_delete;
        public static final int avatar_local_icon = R.id.avatar_local_icon;
        public static final int avatar_state = R.id.avatar_state;
        public static final int avatar_view = R.id.avatar_view;
        public static final int back = R.id.back;
        public static final int bottom_conf_action_layout = R.id.bottom_conf_action_layout;
        public static final int btn_mute = R.id.btn_mute;
        public static final int btn_notepad_drift_icon = R.id.btn_notepad_drift_icon;
        public static final int btn_ok = R.id.btn_ok;
        public static final int btn_single_notepad = R.id.btn_single_notepad;
        public static final int btn_single_notepad_drift_icon = R.id.btn_single_notepad_drift_icon;
        public static final int call_alarm_record_call_icon = R.id.call_alarm_record_call_icon;
        public static final int call_alarm_record_msg_icon = R.id.call_alarm_record_msg_icon;
        public static final int call_alarm_record_num = R.id.call_alarm_record_num;
        public static final int call_alarm_record_time = R.id.call_alarm_record_time;
        public static final int call_alarm_record_type = R.id.call_alarm_record_type;
        public static final int call_alarm_record_user = R.id.call_alarm_record_user;
        public static final int calling_card_setting_red_dot = R.id.calling_card_setting_red_dot;
        public static final int checkbox = R.id.checkbox;
        public static final int click_view = R.id.click_view;
        public static final int conf_action_layout = R.id.conf_action_layout;
        public static final int conf_control_hangup = R.id.conf_control_hangup;
        public static final int conf_control_hangup_icon = R.id.conf_control_hangup_icon;
        public static final int conf_control_hangup_name = R.id.conf_control_hangup_name;
        public static final int conf_conversation_unread = R.id.conf_conversation_unread;
        public static final int conf_create_loading = R.id.conf_create_loading;
        public static final int conf_create_members_layout = R.id.conf_create_members_layout;
        public static final int conf_dial_input_layout = R.id.conf_dial_input_layout;
        public static final int conf_dial_result_list = R.id.conf_dial_result_list;
        public static final int conf_ding_des = R.id.conf_ding_des;
        public static final int conf_ding_layout = R.id.conf_ding_layout;
        public static final int conf_ding_notify = R.id.conf_ding_notify;
        public static final int conf_duration = R.id.conf_duration;
        public static final int conf_duration_des = R.id.conf_duration_des;
        public static final int conf_duration_layout = R.id.conf_duration_layout;
        public static final int conf_favo_members_grid = R.id.conf_favo_members_grid;
        public static final int conf_go_back = R.id.conf_go_back;
        public static final int conf_go_back_txt = R.id.conf_go_back_txt;
        public static final int conf_guide_first_hint = R.id.conf_guide_first_hint;
        public static final int conf_guide_layer = R.id.conf_guide_layer;
        public static final int conf_guide_second_hint = R.id.conf_guide_second_hint;
        public static final int conf_home_guide_proceed = R.id.conf_home_guide_proceed;
        public static final int conf_list_record = R.id.conf_list_record;
        public static final int conf_members_grid = R.id.conf_members_grid;
        public static final int conf_members_num = R.id.conf_members_num;
        public static final int conf_net_error_icon = R.id.conf_net_error_icon;
        public static final int conf_owner_avatar = R.id.conf_owner_avatar;
        public static final int conf_owner_nick = R.id.conf_owner_nick;
        public static final int conf_pwd_share = R.id.conf_pwd_share;
        public static final int conf_pwd_share_red_dot = R.id.conf_pwd_share_red_dot;
        public static final int conf_quality_confirm = R.id.conf_quality_confirm;
        public static final int conf_score_tip_content = R.id.conf_score_tip_content;
        public static final int conf_start_date = R.id.conf_start_date;
        public static final int conf_start_date_blow_line = R.id.conf_start_date_blow_line;
        public static final int conf_start_time = R.id.conf_start_time;
        public static final int conf_subtitle_layout = R.id.conf_subtitle_layout;
        public static final int conf_theme = R.id.conf_theme;
        public static final int conf_time = R.id.conf_time;
        public static final int conf_time_layout = R.id.conf_time_layout;
        public static final int conf_time_prefix = R.id.conf_time_prefix;
        public static final int confirm_conf_layout = R.id.confirm_conf_layout;
        public static final int confirm_conference = R.id.confirm_conference;
        public static final int contact_favorites_toggle = R.id.contact_favorites_toggle;
        public static final int content_txt = R.id.content_txt;
        public static final int conversation_sticky_toggle = R.id.conversation_sticky_toggle;
        public static final int dial_biz_call = R.id.dial_biz_call;
        public static final int dial_phone_call = R.id.dial_phone_call;
        public static final int ding_selected_add_layout = R.id.ding_selected_add_layout;
        public static final int divider = R.id.divider;
        public static final int divider_line = R.id.divider_line;
        public static final int dots_progress_bar = R.id.dots_progress_bar;
        public static final int export_member = R.id.export_member;
        public static final int export_member_bg = R.id.export_member_bg;
        public static final int external_contact_icon = R.id.external_contact_icon;
        public static final int fl_conf_home_container = R.id.fl_conf_home_container;
        public static final int fl_img_background = R.id.fl_img_background;
        public static final int fl_img_calling = R.id.fl_img_calling;
        public static final int fl_img_camera_mute = R.id.fl_img_camera_mute;
        public static final int fl_img_mic_mute = R.id.fl_img_mic_mute;
        public static final int fl_img_mute = R.id.fl_img_mute;
        public static final int fl_txt_avatar = R.id.fl_txt_avatar;
        public static final int fl_txt_avatar_anim = R.id.fl_txt_avatar_anim;
        public static final int free_call_logo_title = R.id.free_call_logo_title;
        public static final int function_ad_content = R.id.function_ad_content;
        public static final int function_ad_layout = R.id.function_ad_layout;
        public static final int function_header = R.id.function_header;
        public static final int function_info_layout = R.id.function_info_layout;
        public static final int function_info_part_one = R.id.function_info_part_one;
        public static final int function_info_part_one_remarks = R.id.function_info_part_one_remarks;
        public static final int function_info_part_one_remarks_icon = R.id.function_info_part_one_remarks_icon;
        public static final int function_info_part_one_remarks_suffix = R.id.function_info_part_one_remarks_suffix;
        public static final int function_info_part_one_remarks_view = R.id.function_info_part_one_remarks_view;
        public static final int function_info_part_one_title = R.id.function_info_part_one_title;
        public static final int function_info_part_one_unit = R.id.function_info_part_one_unit;
        public static final int function_info_part_one_value = R.id.function_info_part_one_value;
        public static final int function_info_part_three = R.id.function_info_part_three;
        public static final int function_info_part_three_remarks = R.id.function_info_part_three_remarks;
        public static final int function_info_part_three_remarks_icon = R.id.function_info_part_three_remarks_icon;
        public static final int function_info_part_three_remarks_suffix = R.id.function_info_part_three_remarks_suffix;
        public static final int function_info_part_three_remarks_view = R.id.function_info_part_three_remarks_view;
        public static final int function_info_part_three_title = R.id.function_info_part_three_title;
        public static final int function_info_part_three_unit = R.id.function_info_part_three_unit;
        public static final int function_info_part_three_value = R.id.function_info_part_three_value;
        public static final int function_info_part_two = R.id.function_info_part_two;
        public static final int function_info_part_two_remarks = R.id.function_info_part_two_remarks;
        public static final int function_info_part_two_remarks_icon = R.id.function_info_part_two_remarks_icon;
        public static final int function_info_part_two_remarks_suffix = R.id.function_info_part_two_remarks_suffix;
        public static final int function_info_part_two_remarks_view = R.id.function_info_part_two_remarks_view;
        public static final int function_info_part_two_title = R.id.function_info_part_two_title;
        public static final int function_info_part_two_unit = R.id.function_info_part_two_unit;
        public static final int function_info_part_two_value = R.id.function_info_part_two_value;
        public static final int function_org_name = R.id.function_org_name;
        public static final int function_org_switch = R.id.function_org_switch;
        public static final int function_org_switch_icon = R.id.function_org_switch_icon;
        public static final int function_title = R.id.function_title;
        public static final int function_title_action = R.id.function_title_action;
        public static final int function_title_action_name = R.id.function_title_action_name;
        public static final int function_title_action_red = R.id.function_title_action_red;
        public static final int function_title_icon = R.id.function_title_icon;
        public static final int function_title_name = R.id.function_title_name;
        public static final int function_title_number = R.id.function_title_number;
        public static final int grid_avatars = R.id.grid_avatars;
        public static final int grid_users = R.id.grid_users;
        public static final int header_divider = R.id.header_divider;
        public static final int header_name = R.id.header_name;
        public static final int header_title = R.id.header_title;
        public static final int history_records_list = R.id.history_records_list;
        public static final int item_call_avatars = R.id.item_call_avatars;
        public static final int item_call_avatars_layout = R.id.item_call_avatars_layout;
        public static final int item_call_icon = R.id.item_call_icon;
        public static final int item_call_type = R.id.item_call_type;
        public static final int iv_conf_action_avatar = R.id.iv_conf_action_avatar;
        public static final int iv_left = R.id.iv_left;
        public static final int iv_right = R.id.iv_right;
        public static final int jump_to_call_setting = R.id.jump_to_call_setting;
        public static final int layout_animation = R.id.layout_animation;
        public static final int layout_animation_avatar = R.id.layout_animation_avatar;
        public static final int layout_conf_waiting_for_call = R.id.layout_conf_waiting_for_call;
        public static final int layout_member_loading = R.id.layout_member_loading;
        public static final int layout_multi_user_info = R.id.layout_multi_user_info;
        public static final int layout_net_exception = R.id.layout_net_exception;
        public static final int layout_single_user_number_info = R.id.layout_single_user_number_info;
        public static final int layout_waiting_header = R.id.layout_waiting_header;
        public static final int letter_divider = R.id.letter_divider;
        public static final int letter_list = R.id.letter_list;
        public static final int list_members = R.id.list_members;
        public static final int list_records = R.id.list_records;
        public static final int list_view = R.id.list_view;
        public static final int ll_dial_biz_call = R.id.ll_dial_biz_call;
        public static final int ll_dial_pad = R.id.ll_dial_pad;
        public static final int ll_dial_phone_call = R.id.ll_dial_phone_call;
        public static final int ll_dial_phone_call_chock_left = R.id.ll_dial_phone_call_chock_left;
        public static final int ll_dial_phone_call_chock_right = R.id.ll_dial_phone_call_chock_right;
        public static final int ll_empty = R.id.ll_empty;
        public static final int ll_join = R.id.ll_join;
        public static final int ll_join_layout = R.id.ll_join_layout;
        public static final int ll_layout_kickout = R.id.ll_layout_kickout;
        public static final int ll_layout_mute = R.id.ll_layout_mute;
        public static final int ll_loading = R.id.ll_loading;
        public static final int ll_mute_notepad_layout = R.id.ll_mute_notepad_layout;
        public static final int ll_notepad_layout = R.id.ll_notepad_layout;
        public static final int ll_notepad_single_layout = R.id.ll_notepad_single_layout;
        public static final int ll_onebox_view = R.id.ll_onebox_view;
        public static final int ll_record_text = R.id.ll_record_text;
        public static final int ll_search_fragment_container = R.id.ll_search_fragment_container;
        public static final int ll_title = R.id.ll_title;
        public static final int loading = R.id.loading;
        public static final int lockscreen_notification_toggle = R.id.lockscreen_notification_toggle;
        public static final int lyt_container_remind_reply = R.id.lyt_container_remind_reply;
        public static final int lyt_show_ding_detail = R.id.lyt_show_ding_detail;
        public static final int lyt_switch_to_biz_call = R.id.lyt_switch_to_biz_call;
        public static final int lyt_tele_home_main = R.id.lyt_tele_home_main;
        public static final int main_screen = R.id.main_screen;
        public static final int main_screen_txt = R.id.main_screen_txt;
        public static final int main_state_txt = R.id.main_state_txt;
        public static final int mode_guide = R.id.mode_guide;
        public static final int more = R.id.more;
        public static final int more_title = R.id.more_title;
        public static final int nickname = R.id.nickname;
        public static final int permission_grant_red_dot = R.id.permission_grant_red_dot;
        public static final int privacy_msg = R.id.privacy_msg;
        public static final int progress_layout = R.id.progress_layout;
        public static final int projection_screen = R.id.projection_screen;
        public static final int quality_problems_list = R.id.quality_problems_list;
        public static final int quality_problems_title = R.id.quality_problems_title;
        public static final int quick_leave_message = R.id.quick_leave_message;
        public static final int recall_layout = R.id.recall_layout;
        public static final int record_conf_ad_banner = R.id.record_conf_ad_banner;
        public static final int record_conf_divider_line = R.id.record_conf_divider_line;
        public static final int record_conf_entrance_container = R.id.record_conf_entrance_container;
        public static final int record_conf_entrance_layout = R.id.record_conf_entrance_layout;
        public static final int record_conf_entrance_v2 = R.id.record_conf_entrance_v2;
        public static final int rejected_message_text = R.id.rejected_message_text;
        public static final int rejected_with_message_layout = R.id.rejected_with_message_layout;
        public static final int reply_in_chatting = R.id.reply_in_chatting;
        public static final int right_arrow = R.id.right_arrow;
        public static final int rl_add_shortcut = R.id.rl_add_shortcut;
        public static final int rl_biz_call = R.id.rl_biz_call;
        public static final int rl_calling_card = R.id.rl_calling_card;
        public static final int rl_favority_container = R.id.rl_favority_container;
        public static final int rl_header = R.id.rl_header;
        public static final int rl_lockscreen_notification = R.id.rl_lockscreen_notification;
        public static final int rl_permission_grant = R.id.rl_permission_grant;
        public static final int rl_sticky_container = R.id.rl_sticky_container;
        public static final int rl_suggest_feedback = R.id.rl_suggest_feedback;
        public static final int search_divider_line = R.id.search_divider_line;
        public static final int search_user_avatar = R.id.search_user_avatar;
        public static final int search_user_name = R.id.search_user_name;
        public static final int search_user_number = R.id.search_user_number;
        public static final int setting_more = R.id.setting_more;
        public static final int setting_red = R.id.setting_red;
        public static final int shimmer_view_container = R.id.shimmer_view_container;
        public static final int shortcut_card_unit_divider = R.id.shortcut_card_unit_divider;
        public static final int shortcut_card_unit_view = R.id.shortcut_card_unit_view;
        public static final int status_back = R.id.status_back;
        public static final int sticky_fav_unit_divider = R.id.sticky_fav_unit_divider;
        public static final int sub_state_txt = R.id.sub_state_txt;
        public static final int tab_icon = R.id.tab_icon;
        public static final int tab_red_dot = R.id.tab_red_dot;
        public static final int tab_title = R.id.tab_title;
        public static final int text_user_name = R.id.text_user_name;
        public static final int text_user_name_append = R.id.text_user_name_append;
        public static final int tv_appointment_time = R.id.tv_appointment_time;
        public static final int tv_appointment_title = R.id.tv_appointment_title;
        public static final int tv_avatar = R.id.tv_avatar;
        public static final int tv_begin_time = R.id.tv_begin_time;
        public static final int tv_bottom_conf_action = R.id.tv_bottom_conf_action;
        public static final int tv_call = R.id.tv_call;
        public static final int tv_callees = R.id.tv_callees;
        public static final int tv_caller = R.id.tv_caller;
        public static final int tv_conf_action = R.id.tv_conf_action;
        public static final int tv_conf_action_avatar = R.id.tv_conf_action_avatar;
        public static final int tv_conf_waiting_content = R.id.tv_conf_waiting_content;
        public static final int tv_contact_name = R.id.tv_contact_name;
        public static final int tv_contact_unregister = R.id.tv_contact_unregister;
        public static final int tv_conversation_owner = R.id.tv_conversation_owner;
        public static final int tv_countdown = R.id.tv_countdown;
        public static final int tv_duration = R.id.tv_duration;
        public static final int tv_enter = R.id.tv_enter;
        public static final int tv_invite_user_area = R.id.tv_invite_user_area;
        public static final int tv_join_conf = R.id.tv_join_conf;
        public static final int tv_left_notice = R.id.tv_left_notice;
        public static final int tv_letter = R.id.tv_letter;
        public static final int tv_member_info = R.id.tv_member_info;
        public static final int tv_name = R.id.tv_name;
        public static final int tv_overlay = R.id.tv_overlay;
        public static final int tv_right_notice = R.id.tv_right_notice;
        public static final int tv_status_icon = R.id.tv_status_icon;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_type = R.id.tv_type;
        public static final int tv_video_conf_begin_time = R.id.tv_video_conf_begin_time;
        public static final int user_avatar = R.id.user_avatar;
        public static final int user_avatar_cover = R.id.user_avatar_cover;
        public static final int user_cancel_calling = R.id.user_cancel_calling;
        public static final int user_cancel_calling_icon = R.id.user_cancel_calling_icon;
        public static final int user_cancel_tip = R.id.user_cancel_tip;
        public static final int user_company = R.id.user_company;
        public static final int user_company_name = R.id.user_company_name;
        public static final int user_control_layout = R.id.user_control_layout;
        public static final int user_info_view = R.id.user_info_view;
        public static final int user_name = R.id.user_name;
        public static final int user_nick = R.id.user_nick;
        public static final int user_number = R.id.user_number;
        public static final int user_position = R.id.user_position;
        public static final int user_position_name = R.id.user_position_name;
        public static final int user_state = R.id.user_state;
        public static final int user_title = R.id.user_title;
        public static final int users_label_first = R.id.users_label_first;
        public static final int users_label_second = R.id.users_label_second;
        public static final int users_labels = R.id.users_labels;
        public static final int usr_avatar = R.id.usr_avatar;
        public static final int usr_call_time = R.id.usr_call_time;
        public static final int video_control_btn_add_icon_bg = R.id.video_control_btn_add_icon_bg;
        public static final int video_control_btn_left = R.id.video_control_btn_left;
        public static final int video_control_btn_left_icon = R.id.video_control_btn_left_icon;
        public static final int video_control_btn_left_icon_bg = R.id.video_control_btn_left_icon_bg;
        public static final int video_control_btn_left_name = R.id.video_control_btn_left_name;
        public static final int video_control_btn_middle = R.id.video_control_btn_middle;
        public static final int video_control_btn_middle_icon = R.id.video_control_btn_middle_icon;
        public static final int video_control_btn_middle_icon_bg = R.id.video_control_btn_middle_icon_bg;
        public static final int video_control_btn_middle_name = R.id.video_control_btn_middle_name;
        public static final int video_control_btn_projection_icon_bg = R.id.video_control_btn_projection_icon_bg;
        public static final int video_control_btn_sec = R.id.video_control_btn_sec;
        public static final int video_control_btn_sec_icon = R.id.video_control_btn_sec_icon;
        public static final int video_control_btn_sec_icon_bg = R.id.video_control_btn_sec_icon_bg;
        public static final int video_home_record_container = R.id.video_home_record_container;
        public static final int video_sub_surface_view = R.id.video_sub_surface_view;
        public static final int video_sub_surface_view_cover = R.id.video_sub_surface_view_cover;
        public static final int video_sub_surface_view_nick = R.id.video_sub_surface_view_nick;
        public static final int video_sub_surface_view_recall = R.id.video_sub_surface_view_recall;
        public static final int video_sub_surface_view_recall_status = R.id.video_sub_surface_view_recall_status;
        public static final int video_sub_surface_view_status = R.id.video_sub_surface_view_status;
        public static final int voip_call_back = R.id.voip_call_back;
        public static final int voip_call_back_btn = R.id.voip_call_back_btn;
        public static final int voip_call_state_dots = R.id.voip_call_state_dots;
        public static final int voip_call_state_txt = R.id.voip_call_state_txt;
        public static final int voip_calling_title_layout = R.id.voip_calling_title_layout;
        public static final int voip_control_btns = R.id.voip_control_btns;
        public static final int voip_keep_live_close_btn = R.id.voip_keep_live_close_btn;
        public static final int voip_keep_live_tips = R.id.voip_keep_live_tips;
        public static final int voip_parent_view = R.id.voip_parent_view;
        public static final int voip_recall = R.id.voip_recall;
        public static final int voip_record_pager = R.id.voip_record_pager;
        public static final int voip_record_search = R.id.voip_record_search;
        public static final int voip_record_tab = R.id.voip_record_tab;
        public static final int voip_reject_with_message = R.id.voip_reject_with_message;
        public static final int voip_remind_later = R.id.voip_remind_later;
        public static final int voip_second_state_tv = R.id.voip_second_state_tv;
        public static final int voip_warn_tip_tv = R.id.voip_warn_tip_tv;
        public static final int write_visit_record_layout = R.id.write_visit_record_layout;
    }

    public static final class Layout {

        private Layout() {
        }

        public static final int fragment_tele_voip_missed_bottom = R.layout.fragment_tele_voip_missed_bottom;
        public static final int layout_conf_video_home_header_old = R.layout.layout_conf_video_home_header_old;
        public static final int teleconf_video_rect_status_view = R.layout.teleconf_video_rect_status_view;
    }

    public static final class Layout2 {

        private Layout2() {
        }

        public static final int layout_conf_floating_inner_v2 = R.layout.layout_conf_floating_inner_v2;
        public static final int layout_conf_voip_floating_view = R.layout.layout_conf_voip_floating_view;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int activity_teleconf_retry_for_call_v2 = R.layout.activity_teleconf_retry_for_call_v2;
    }

    public static final class LayoutRes {

        private LayoutRes() {
        }

        public static final int actbar_button = R.layout.actbar_button;
        public static final int activity_teleconf_business_conference_create_v3 = R.layout.activity_teleconf_business_conference_create_v3;
        public static final int activity_teleconf_business_conference_running = R.layout.activity_teleconf_business_conference_running;
        public static final int activity_teleconf_checking_permission = R.layout.activity_teleconf_checking_permission;
        public static final int activity_teleconf_dialog = R.layout.activity_teleconf_dialog;
        public static final int activity_teleconf_home_fragment = R.layout.activity_teleconf_home_fragment;
        public static final int activity_teleconf_record_detail_better_performance = R.layout.activity_teleconf_record_detail_better_performance;
        public static final int activity_teleconf_selected = R.layout.activity_teleconf_selected;
        public static final int activity_teleconf_selected_add_header = R.layout.activity_teleconf_selected_add_header;
        public static final int activity_teleconf_setting_v2 = R.layout.activity_teleconf_setting_v2;
        public static final int activity_teleconf_voip_retry = R.layout.activity_teleconf_voip_retry;
        public static final int activity_teleconf_waiting_for_call_v4 = R.layout.activity_teleconf_waiting_for_call_v4;
        public static final int fragment_tele_conf_dial_panel = R.layout.fragment_tele_conf_dial_panel;
        public static final int fragment_tele_conf_dial_panel_large_screen = R.layout.fragment_tele_conf_dial_panel_large_screen;
        public static final int fragment_teleconf_record_member = R.layout.fragment_teleconf_record_member;
        public static final int item_member = R.layout.item_member;
        public static final int layout_conf_call_alarm_record_item = R.layout.layout_conf_call_alarm_record_item;
        public static final int layout_conf_dial_pad_large_screen = R.layout.layout_conf_dial_pad_large_screen;
        public static final int layout_conf_dial_pad_v2 = R.layout.layout_conf_dial_pad_v2;
        public static final int layout_conf_dialog_view = R.layout.layout_conf_dialog_view;
        public static final int layout_conf_evaluate_quality_v2 = R.layout.layout_conf_evaluate_quality_v2;
        public static final int layout_conf_grid_avatar = R.layout.layout_conf_grid_avatar;
        public static final int layout_conf_grid_avatar_big = R.layout.layout_conf_grid_avatar_big;
        public static final int layout_conf_grid_avatar_gray = R.layout.layout_conf_grid_avatar_gray;
        public static final int layout_conf_grid_avatar_small = R.layout.layout_conf_grid_avatar_small;
        public static final int layout_conf_guide = R.layout.layout_conf_guide;
        public static final int layout_conf_guide_land = R.layout.layout_conf_guide_land;
        public static final int layout_conf_header_check = R.layout.layout_conf_header_check;
        public static final int layout_conf_management_ad_item = R.layout.layout_conf_management_ad_item;
        public static final int layout_conf_management_info_item = R.layout.layout_conf_management_info_item;
        public static final int layout_conf_member_record = R.layout.layout_conf_member_record;
        public static final int layout_conf_more_view = R.layout.layout_conf_more_view;
        public static final int layout_conf_record_detail_header = R.layout.layout_conf_record_detail_header;
        public static final int layout_conf_record_detail_header_item = R.layout.layout_conf_record_detail_header_item;
        public static final int layout_conf_record_detail_item = R.layout.layout_conf_record_detail_item;
        public static final int layout_conf_record_detail_time_item = R.layout.layout_conf_record_detail_time_item;
        public static final int layout_conf_record_item_footer = R.layout.layout_conf_record_item_footer;
        public static final int layout_conf_record_item_v3 = R.layout.layout_conf_record_item_v3;
        public static final int layout_conf_record_member_item = R.layout.layout_conf_record_member_item;
        public static final int layout_conf_search_item = R.layout.layout_conf_search_item;
        public static final int layout_conf_video_avatar = R.layout.layout_conf_video_avatar;
        public static final int layout_conf_video_home_page = R.layout.layout_conf_video_home_page;
        public static final int layout_conf_video_home_page_decor = R.layout.layout_conf_video_home_page_decor;
        public static final int layout_conf_video_home_page_pad = R.layout.layout_conf_video_home_page_pad;
        public static final int layout_conf_video_record_item = R.layout.layout_conf_video_record_item;
        public static final int layout_conf_video_record_order_item = R.layout.layout_conf_video_record_order_item;
        public static final int layout_conf_video_record_running_item = R.layout.layout_conf_video_record_running_item;
        public static final int layout_reserved_conf_holder = R.layout.layout_reserved_conf_holder;
        public static final int layout_video_window_item = R.layout.layout_video_window_item;
        public static final int layout_voip_call_record_page = R.layout.layout_voip_call_record_page;
        public static final int lyt_tele_home_tab = R.layout.lyt_tele_home_tab;
        public static final int teleconf_business_conf_header = R.layout.teleconf_business_conf_header;
        public static final int teleconf_business_conf_more = R.layout.teleconf_business_conf_more;
        public static final int teleconf_video_avatar_view = R.layout.teleconf_video_avatar_view;
        public static final int teleconf_video_control_btns = R.layout.teleconf_video_control_btns;
        public static final int teleconf_video_rect_avatar_view = R.layout.teleconf_video_rect_avatar_view;
        public static final int teleconf_video_rect_recall_view = R.layout.teleconf_video_rect_recall_view;
        public static final int teleconf_waiting_for_voip_call_v2 = R.layout.teleconf_waiting_for_voip_call_v2;
    }

    public static final class RawRes {

        private RawRes() {
        }

        public static final int calling = R.raw.calling;
        public static final int calling_pre = R.raw.calling_pre;
        public static final int calling_suf = R.raw.calling_suf;
        public static final int general = R.raw.general;
        public static final int hangup_dudu = R.raw.hangup_dudu;
        public static final int in_busy = R.raw.in_busy;
        public static final int incoming = R.raw.incoming;
        public static final int not_connected = R.raw.not_connected;
        public static final int on_phone = R.raw.on_phone;
        public static final int yoyo = R.raw.yoyo;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int TL_meeting_new_dingtalk_48 = R.string.TL_meeting_new_dingtalk_48;
        public static final int XDS_keypad = R.string.XDS_keypad;
        public static final int XDS_keypadFill = R.string.XDS_keypadFill;
        public static final int and_chat_copy_is_success = R.string.and_chat_copy_is_success;
        public static final int and_conf_biz_call_isp_tip = R.string.and_conf_biz_call_isp_tip;
        public static final int and_conf_free_call_topic = R.string.and_conf_free_call_topic;
        public static final int and_conf_permission_deny_message = R.string.and_conf_permission_deny_message;
        public static final int and_conf_pwd_share_by_dingtalk = R.string.and_conf_pwd_share_by_dingtalk;
        public static final int and_conf_pwd_share_by_sms = R.string.and_conf_pwd_share_by_sms;
        public static final int and_conf_pwd_share_title = R.string.and_conf_pwd_share_title;
        public static final int and_conf_txt_conference_members = R.string.and_conf_txt_conference_members;
        public static final int and_conf_txt_timeout_warn_fixlink = R.string.and_conf_txt_timeout_warn_fixlink;
        public static final int and_conf_txt_timeout_warn_network_error_tip = R.string.and_conf_txt_timeout_warn_network_error_tip;
        public static final int and_conf_voip_call_by_system_call = R.string.and_conf_voip_call_by_system_call;
        public static final int and_conf_voip_network_flow_tip = R.string.and_conf_voip_network_flow_tip;
        public static final int and_conf_voip_record_permission_warn_tip_2 = R.string.and_conf_voip_record_permission_warn_tip_2;
        public static final int and_conf_voip_remote_reject_tip = R.string.and_conf_voip_remote_reject_tip;
        public static final int and_conf_voip_state_be_answer = R.string.and_conf_voip_state_be_answer;
        public static final int and_conf_voip_state_calling_network_note = R.string.and_conf_voip_state_calling_network_note;
        public static final int and_conf_voip_state_connecting = R.string.and_conf_voip_state_connecting;
        public static final int and_conf_voip_state_incoming_invite = R.string.and_conf_voip_state_incoming_invite;
        public static final int and_conf_voip_state_incoming_invite_ext = R.string.and_conf_voip_state_incoming_invite_ext;
        public static final int and_conference_countdown = R.string.and_conference_countdown;
        public static final int and_conference_dialog_go_recharge = R.string.and_conference_dialog_go_recharge;
        public static final int and_conference_invite_user_tip = R.string.and_conference_invite_user_tip;
        public static final int and_conference_wating_for_calling = R.string.and_conference_wating_for_calling;
        public static final int and_conference_who_launch_conf = R.string.and_conference_who_launch_conf;
        public static final int and_copy_to_clipboard = R.string.and_copy_to_clipboard;
        public static final int and_more = R.string.and_more;
        public static final int and_share_fail = R.string.and_share_fail;
        public static final int calendar_today = R.string.calendar_today;
        public static final int cancel = R.string.cancel;
        public static final int choose_limit = R.string.choose_limit;
        public static final int comming_tele_conf = R.string.comming_tele_conf;
        public static final int conf_error_call_exception = R.string.conf_error_call_exception;
        public static final int conf_error_sdk_init_fail = R.string.conf_error_sdk_init_fail;
        public static final int conf_guide_add_member = R.string.conf_guide_add_member;
        public static final int conf_notification_invalid_date = R.string.conf_notification_invalid_date;
        public static final int conf_txt_add_favorites_user_text = R.string.conf_txt_add_favorites_user_text;
        public static final int conf_txt_add_mem_toast = R.string.conf_txt_add_mem_toast;
        public static final int conf_txt_already_terminated = R.string.conf_txt_already_terminated;
        public static final int conf_txt_call_checking_permission_tip = R.string.conf_txt_call_checking_permission_tip;
        public static final int conf_txt_call_myself_prompt = R.string.conf_txt_call_myself_prompt;
        public static final int conf_txt_calling_cancel_tip = R.string.conf_txt_calling_cancel_tip;
        public static final int conf_txt_calling_no_operation = R.string.conf_txt_calling_no_operation;
        public static final int conf_txt_cancel_mute = R.string.conf_txt_cancel_mute;
        public static final int conf_txt_canceled_conference_tip = R.string.conf_txt_canceled_conference_tip;
        public static final int conf_txt_commit_fail = R.string.conf_txt_commit_fail;
        public static final int conf_txt_commit_success = R.string.conf_txt_commit_success;
        public static final int conf_txt_conference_accepted_tip = R.string.conf_txt_conference_accepted_tip;
        public static final int conf_txt_conference_add_member = R.string.conf_txt_conference_add_member;
        public static final int conf_txt_conference_add_more_time = R.string.conf_txt_conference_add_more_time;
        public static final int conf_txt_conference_cancel_create_tip = R.string.conf_txt_conference_cancel_create_tip;
        public static final int conf_txt_conference_cancel_manage_tip = R.string.conf_txt_conference_cancel_manage_tip;
        public static final int conf_txt_conference_cancel_order = R.string.conf_txt_conference_cancel_order;
        public static final int conf_txt_conference_cancel_reservation = R.string.conf_txt_conference_cancel_reservation;
        public static final int conf_txt_conference_compere_title = R.string.conf_txt_conference_compere_title;
        public static final int conf_txt_conference_create_title = R.string.conf_txt_conference_create_title;
        public static final int conf_txt_conference_duration_half_hour = R.string.conf_txt_conference_duration_half_hour;
        public static final int conf_txt_conference_duration_one_half_hour = R.string.conf_txt_conference_duration_one_half_hour;
        public static final int conf_txt_conference_duration_one_hour = R.string.conf_txt_conference_duration_one_hour;
        public static final int conf_txt_conference_duration_title = R.string.conf_txt_conference_duration_title;
        public static final int conf_txt_conference_duration_two_hour = R.string.conf_txt_conference_duration_two_hour;
        public static final int conf_txt_conference_launch_text = R.string.conf_txt_conference_launch_text;
        public static final int conf_txt_conference_load_more = R.string.conf_txt_conference_load_more;
        public static final int conf_txt_conference_members_empty_error = R.string.conf_txt_conference_members_empty_error;
        public static final int conf_txt_conference_no_response_tip = R.string.conf_txt_conference_no_response_tip;
        public static final int conf_txt_conference_progress_time_min = R.string.conf_txt_conference_progress_time_min;
        public static final int conf_txt_conference_rejected_tip = R.string.conf_txt_conference_rejected_tip;
        public static final int conf_txt_conference_restart_conf = R.string.conf_txt_conference_restart_conf;
        public static final int conf_txt_conference_start_now = R.string.conf_txt_conference_start_now;
        public static final int conf_txt_conference_theme_empty_error = R.string.conf_txt_conference_theme_empty_error;
        public static final int conf_txt_conference_theme_input_hint = R.string.conf_txt_conference_theme_input_hint;
        public static final int conf_txt_conference_theme_input_hint_2 = R.string.conf_txt_conference_theme_input_hint_2;
        public static final int conf_txt_conference_theme_length_limit_error = R.string.conf_txt_conference_theme_length_limit_error;
        public static final int conf_txt_conference_time_min = R.string.conf_txt_conference_time_min;
        public static final int conf_txt_connecting = R.string.conf_txt_connecting;
        public static final int conf_txt_create_call_from_conv_title = R.string.conf_txt_create_call_from_conv_title;
        public static final int conf_txt_create_failed_tip = R.string.conf_txt_create_failed_tip;
        public static final int conf_txt_create_failed_toast = R.string.conf_txt_create_failed_toast;
        public static final int conf_txt_created = R.string.conf_txt_created;
        public static final int conf_txt_ended_conference_tip = R.string.conf_txt_ended_conference_tip;
        public static final int conf_txt_enter_mute_mode_mine = R.string.conf_txt_enter_mute_mode_mine;
        public static final int conf_txt_enter_prompt = R.string.conf_txt_enter_prompt;
        public static final int conf_txt_exit = R.string.conf_txt_exit;
        public static final int conf_txt_exit_prompt = R.string.conf_txt_exit_prompt;
        public static final int conf_txt_favorites_choose_limit = R.string.conf_txt_favorites_choose_limit;
        public static final int conf_txt_feedback_problem_100 = R.string.conf_txt_feedback_problem_100;
        public static final int conf_txt_feedback_problem_200 = R.string.conf_txt_feedback_problem_200;
        public static final int conf_txt_feedback_problem_300 = R.string.conf_txt_feedback_problem_300;
        public static final int conf_txt_feedback_problem_400 = R.string.conf_txt_feedback_problem_400;
        public static final int conf_txt_feedback_problem_500 = R.string.conf_txt_feedback_problem_500;
        public static final int conf_txt_feedback_problem_600 = R.string.conf_txt_feedback_problem_600;
        public static final int conf_txt_feedback_problem_title = R.string.conf_txt_feedback_problem_title;
        public static final int conf_txt_free_call_missed = R.string.conf_txt_free_call_missed;
        public static final int conf_txt_guide_add_member_tip = R.string.conf_txt_guide_add_member_tip;
        public static final int conf_txt_guide_hint_tip_1 = R.string.conf_txt_guide_hint_tip_1;
        public static final int conf_txt_inorder_conference_tip = R.string.conf_txt_inorder_conference_tip;
        public static final int conf_txt_invite_user_toast_tip = R.string.conf_txt_invite_user_toast_tip;
        public static final int conf_txt_kickedout = R.string.conf_txt_kickedout;
        public static final int conf_txt_leave_mute_mode_mine = R.string.conf_txt_leave_mute_mode_mine;
        public static final int conf_txt_leave_prompt = R.string.conf_txt_leave_prompt;
        public static final int conf_txt_make_conf_prompt = R.string.conf_txt_make_conf_prompt;
        public static final int conf_txt_me_flag = R.string.conf_txt_me_flag;
        public static final int conf_txt_mute_everyone = R.string.conf_txt_mute_everyone;
        public static final int conf_txt_mute_her = R.string.conf_txt_mute_her;
        public static final int conf_txt_mute_self_tip = R.string.conf_txt_mute_self_tip;
        public static final int conf_txt_notepad_minutes = R.string.conf_txt_notepad_minutes;
        public static final int conf_txt_notepad_send_msg_failed_toast = R.string.conf_txt_notepad_send_msg_failed_toast;
        public static final int conf_txt_notepad_send_msg_toast = R.string.conf_txt_notepad_send_msg_toast;
        public static final int conf_txt_notepad_send_msg_togroup = R.string.conf_txt_notepad_send_msg_togroup;
        public static final int conf_txt_notepad_send_msg_toself = R.string.conf_txt_notepad_send_msg_toself;
        public static final int conf_txt_ongoing_conference_tip = R.string.conf_txt_ongoing_conference_tip;
        public static final int conf_txt_quality_evaluation_input_tip = R.string.conf_txt_quality_evaluation_input_tip;
        public static final int conf_txt_quality_problem_toast_tip = R.string.conf_txt_quality_problem_toast_tip;
        public static final int conf_txt_quality_score_times_tip = R.string.conf_txt_quality_score_times_tip;
        public static final int conf_txt_redail = R.string.conf_txt_redail;
        public static final int conf_txt_select_favo_member_title = R.string.conf_txt_select_favo_member_title;
        public static final int conf_txt_select_member_prompt = R.string.conf_txt_select_member_prompt;
        public static final int conf_txt_select_member_title = R.string.conf_txt_select_member_title;
        public static final int conf_txt_send_invite_sharebox_title = R.string.conf_txt_send_invite_sharebox_title;
        public static final int conf_txt_send_invite_smsmsg = R.string.conf_txt_send_invite_smsmsg;
        public static final int conf_txt_send_invite_wechat = R.string.conf_txt_send_invite_wechat;
        public static final int conf_txt_single_video_hangup = R.string.conf_txt_single_video_hangup;
        public static final int conf_txt_starting = R.string.conf_txt_starting;
        public static final int conf_txt_status_calling = R.string.conf_txt_status_calling;
        public static final int conf_txt_status_confrunning = R.string.conf_txt_status_confrunning;
        public static final int conf_txt_status_deviceoff = R.string.conf_txt_status_deviceoff;
        public static final int conf_txt_status_hanguped = R.string.conf_txt_status_hanguped;
        public static final int conf_txt_status_no_connect = R.string.conf_txt_status_no_connect;
        public static final int conf_txt_status_noanswer = R.string.conf_txt_status_noanswer;
        public static final int conf_txt_status_poweroff = R.string.conf_txt_status_poweroff;
        public static final int conf_txt_status_rejected = R.string.conf_txt_status_rejected;
        public static final int conf_txt_terminate = R.string.conf_txt_terminate;
        public static final int conf_txt_terminate_prompt = R.string.conf_txt_terminate_prompt;
        public static final int conf_txt_terminated = R.string.conf_txt_terminated;
        public static final int conf_txt_timeout_warn = R.string.conf_txt_timeout_warn;
        public static final int conf_txt_timeout_warn_network_error = R.string.conf_txt_timeout_warn_network_error;
        public static final int conf_txt_unmute_self_tip = R.string.conf_txt_unmute_self_tip;
        public static final int conf_txt_user_favorites = R.string.conf_txt_user_favorites;
        public static final int conf_txt_video_audio_in_conf = R.string.conf_txt_video_audio_in_conf;
        public static final int conf_txt_video_call_in_conf = R.string.conf_txt_video_call_in_conf;
        public static final int conf_txt_video_connected = R.string.conf_txt_video_connected;
        public static final int conf_txt_video_hangup = R.string.conf_txt_video_hangup;
        public static final int conf_txt_video_incoming_fail = R.string.conf_txt_video_incoming_fail;
        public static final int conf_txt_video_invalid_version = R.string.conf_txt_video_invalid_version;
        public static final int conf_txt_video_joining_conf = R.string.conf_txt_video_joining_conf;
        public static final int conf_txt_video_leaved_conf = R.string.conf_txt_video_leaved_conf;
        public static final int conf_txt_video_no_permission = R.string.conf_txt_video_no_permission;
        public static final int conf_txt_video_rejected = R.string.conf_txt_video_rejected;
        public static final int conf_txt_voip_answer = R.string.conf_txt_voip_answer;
        public static final int conf_txt_voip_battery_too_low = R.string.conf_txt_voip_battery_too_low;
        public static final int conf_txt_voip_close_slience = R.string.conf_txt_voip_close_slience;
        public static final int conf_txt_voip_hangup = R.string.conf_txt_voip_hangup;
        public static final int conf_txt_voip_headset_in = R.string.conf_txt_voip_headset_in;
        public static final int conf_txt_voip_headset_out_ear_mode = R.string.conf_txt_voip_headset_out_ear_mode;
        public static final int conf_txt_voip_headset_out_speaker_mode = R.string.conf_txt_voip_headset_out_speaker_mode;
        public static final int conf_txt_voip_open_slience = R.string.conf_txt_voip_open_slience;
        public static final int conf_txt_voip_remote_busy = R.string.conf_txt_voip_remote_busy;
        public static final int conf_txt_voip_slience = R.string.conf_txt_voip_slience;
        public static final int conf_txt_wifi_env_prompt = R.string.conf_txt_wifi_env_prompt;
        public static final int conf_wait_calling_minor = R.string.conf_wait_calling_minor;
        public static final int conference_choose_limit = R.string.conference_choose_limit;
        public static final int create_call_fail = R.string.create_call_fail;
        public static final int create_con_error = R.string.create_con_error;
        public static final int delete_tele_record = R.string.delete_tele_record;
        public static final int df_conf_cloud_record = R.string.df_conf_cloud_record;
        public static final int ding_select_user_count = R.string.ding_select_user_count;
        public static final int dt_accessibility_avatar = R.string.dt_accessibility_avatar;
        public static final int dt_accessibility_back_to_call = R.string.dt_accessibility_back_to_call;
        public static final int dt_accessibility_conf_remove_members = R.string.dt_accessibility_conf_remove_members;
        public static final int dt_add_to_ext_contact = R.string.dt_add_to_ext_contact;
        public static final int dt_common_group_create_live = R.string.dt_common_group_create_live;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_common_loading = R.string.dt_common_loading;
        public static final int dt_common_meetings = R.string.dt_common_meetings;
        public static final int dt_conf_all_tele_title = R.string.dt_conf_all_tele_title;
        public static final int dt_conf_being_called = R.string.dt_conf_being_called;
        public static final int dt_conf_call_history_detail_upload_log_hint = R.string.dt_conf_call_history_detail_upload_log_hint;
        public static final int dt_conf_call_ongoing = R.string.dt_conf_call_ongoing;
        public static final int dt_conf_call_ongoing_ext = R.string.dt_conf_call_ongoing_ext;
        public static final int dt_conf_calling_encrypt_tip = R.string.dt_conf_calling_encrypt_tip;
        public static final int dt_conf_calling_international_call_txt = R.string.dt_conf_calling_international_call_txt;
        public static final int dt_conf_callselect_3g_warning_tip = R.string.dt_conf_callselect_3g_warning_tip;
        public static final int dt_conf_callselect_btn_make_call = R.string.dt_conf_callselect_btn_make_call;
        public static final int dt_conf_callselect_user_lowversion_state = R.string.dt_conf_callselect_user_lowversion_state;
        public static final int dt_conf_callselect_user_noactive_state = R.string.dt_conf_callselect_user_noactive_state;
        public static final int dt_conf_click_to_going = R.string.dt_conf_click_to_going;
        public static final int dt_conf_device_conf_local = R.string.dt_conf_device_conf_local;
        public static final int dt_conf_device_share_screen_tip_title = R.string.dt_conf_device_share_screen_tip_title;
        public static final int dt_conf_history_detail_export_members_fail = R.string.dt_conf_history_detail_export_members_fail;
        public static final int dt_conf_history_detail_upload_log = R.string.dt_conf_history_detail_upload_log;
        public static final int dt_conf_home_tab_conf_title = R.string.dt_conf_home_tab_conf_title;
        public static final int dt_conf_home_tab_tele_title = R.string.dt_conf_home_tab_tele_title;
        public static final int dt_conf_incall_pstn_did_end = R.string.dt_conf_incall_pstn_did_end;
        public static final int dt_conf_incall_pstn_incoming = R.string.dt_conf_incall_pstn_incoming;
        public static final int dt_conf_internal_conf_error_tips = R.string.dt_conf_internal_conf_error_tips;
        public static final int dt_conf_leave_custom_message = R.string.dt_conf_leave_custom_message;
        public static final int dt_conf_network_not_reachable_alert = R.string.dt_conf_network_not_reachable_alert;
        public static final int dt_conf_no_more = R.string.dt_conf_no_more;
        public static final int dt_conf_ongoing = R.string.dt_conf_ongoing;
        public static final int dt_conf_ongoing_tag = R.string.dt_conf_ongoing_tag;
        public static final int dt_conf_pullup_load_more = R.string.dt_conf_pullup_load_more;
        public static final int dt_conf_quick_leave_message_menu_title = R.string.dt_conf_quick_leave_message_menu_title;
        public static final int dt_conf_quick_reply_menu_title = R.string.dt_conf_quick_reply_menu_title;
        public static final int dt_conf_reply_custom_message = R.string.dt_conf_reply_custom_message;
        public static final int dt_conf_ringtone_default = R.string.dt_conf_ringtone_default;
        public static final int dt_conf_share_to_chat_tips = R.string.dt_conf_share_to_chat_tips;
        public static final int dt_conf_video_bluetooth_output_tips = R.string.dt_conf_video_bluetooth_output_tips;
        public static final int dt_conf_video_member_status_joining = R.string.dt_conf_video_member_status_joining;
        public static final int dt_conf_void_ding_tip = R.string.dt_conf_void_ding_tip;
        public static final int dt_conf_voip_conf_caller_name = R.string.dt_conf_voip_conf_caller_name;
        public static final int dt_conf_voip_network_disconnect_tip = R.string.dt_conf_voip_network_disconnect_tip;
        public static final int dt_conf_voip_network_exchange_tip = R.string.dt_conf_voip_network_exchange_tip;
        public static final int dt_conf_volume_extra_raise = R.string.dt_conf_volume_extra_raise;
        public static final int dt_conf_volume_has_been_max = R.string.dt_conf_volume_has_been_max;
        public static final int dt_conference_add_user_into_extra_contacts = R.string.dt_conference_add_user_into_extra_contacts;
        public static final int dt_conference_added_toast = R.string.dt_conference_added_toast;
        public static final int dt_conference_bizcall_calling_card_open = R.string.dt_conference_bizcall_calling_card_open;
        public static final int dt_conference_bizcall_histovry_type = R.string.dt_conference_bizcall_histovry_type;
        public static final int dt_conference_bizcall_make_fail = R.string.dt_conference_bizcall_make_fail;
        public static final int dt_conference_bluetooth_headset_in = R.string.dt_conference_bluetooth_headset_in;
        public static final int dt_conference_bluetooth_headset_out = R.string.dt_conference_bluetooth_headset_out;
        public static final int dt_conference_business_call = R.string.dt_conference_business_call;
        public static final int dt_conference_business_call_setting = R.string.dt_conference_business_call_setting;
        public static final int dt_conference_call_request_warning_tip = R.string.dt_conference_call_request_warning_tip;
        public static final int dt_conference_callcenter_startconference = R.string.dt_conference_callcenter_startconference;
        public static final int dt_conference_contact_grant_alert_info_calllog = R.string.dt_conference_contact_grant_alert_info_calllog;
        public static final int dt_conference_create_audio_conf = R.string.dt_conference_create_audio_conf;
        public static final int dt_conference_create_audio_conf_ext = R.string.dt_conference_create_audio_conf_ext;
        public static final int dt_conference_create_video_conf = R.string.dt_conference_create_video_conf;
        public static final int dt_conference_current_conf_ongoing = R.string.dt_conference_current_conf_ongoing;
        public static final int dt_conference_current_video_ongoing = R.string.dt_conference_current_video_ongoing;
        public static final int dt_conference_dial_pad = R.string.dt_conference_dial_pad;
        public static final int dt_conference_dingtalkcall_shortcut_adding_tip = R.string.dt_conference_dingtalkcall_shortcut_adding_tip;
        public static final int dt_conference_get_number_error = R.string.dt_conference_get_number_error;
        public static final int dt_conference_grant_read_call_record = R.string.dt_conference_grant_read_call_record;
        public static final int dt_conference_history_conferencetype_call = R.string.dt_conference_history_conferencetype_call;
        public static final int dt_conference_history_conferencetype_videooto = R.string.dt_conference_history_conferencetype_videooto;
        public static final int dt_conference_history_conferencetype_voipoto = R.string.dt_conference_history_conferencetype_voipoto;
        public static final int dt_conference_in_other_conference = R.string.dt_conference_in_other_conference;
        public static final int dt_conference_invite_wechat_content = R.string.dt_conference_invite_wechat_content;
        public static final int dt_conference_invite_wechat_title = R.string.dt_conference_invite_wechat_title;
        public static final int dt_conference_isp_china_mobile = R.string.dt_conference_isp_china_mobile;
        public static final int dt_conference_isp_china_telecom = R.string.dt_conference_isp_china_telecom;
        public static final int dt_conference_isp_china_unicom = R.string.dt_conference_isp_china_unicom;
        public static final int dt_conference_low_volume_toast = R.string.dt_conference_low_volume_toast;
        public static final int dt_conference_make_call = R.string.dt_conference_make_call;
        public static final int dt_conference_make_call_no_net_warning = R.string.dt_conference_make_call_no_net_warning;
        public static final int dt_conference_missed_call_title = R.string.dt_conference_missed_call_title;
        public static final int dt_conference_nav_to_settings = R.string.dt_conference_nav_to_settings;
        public static final int dt_conference_no_network_connected = R.string.dt_conference_no_network_connected;
        public static final int dt_conference_no_network_exp = R.string.dt_conference_no_network_exp;
        public static final int dt_conference_notification_enter_warn = R.string.dt_conference_notification_enter_warn;
        public static final int dt_conference_notification_enter_warn_for_call = R.string.dt_conference_notification_enter_warn_for_call;
        public static final int dt_conference_org_time_over = R.string.dt_conference_org_time_over;
        public static final int dt_conference_record_delete_forbidden_tip = R.string.dt_conference_record_delete_forbidden_tip;
        public static final int dt_conference_reservation_created_success_toast = R.string.dt_conference_reservation_created_success_toast;
        public static final int dt_conference_reservation_ding_sending_des = R.string.dt_conference_reservation_ding_sending_des;
        public static final int dt_conference_reservation_video_ding_sending_des = R.string.dt_conference_reservation_video_ding_sending_des;
        public static final int dt_conference_setting = R.string.dt_conference_setting;
        public static final int dt_conference_single_other_mute = R.string.dt_conference_single_other_mute;
        public static final int dt_conference_single_other_noline = R.string.dt_conference_single_other_noline;
        public static final int dt_conference_single_other_not_around = R.string.dt_conference_single_other_not_around;
        public static final int dt_conference_start_biz_call_from_contact = R.string.dt_conference_start_biz_call_from_contact;
        public static final int dt_conference_start_btntitle_videoconf = R.string.dt_conference_start_btntitle_videoconf;
        public static final int dt_conference_start_btntitle_voipconf = R.string.dt_conference_start_btntitle_voipconf;
        public static final int dt_conference_start_call_from_contact = R.string.dt_conference_start_call_from_contact;
        public static final int dt_conference_start_conf_fail = R.string.dt_conference_start_conf_fail;
        public static final int dt_conference_start_syscall_msg_title = R.string.dt_conference_start_syscall_msg_title;
        public static final int dt_conference_status_ongoing = R.string.dt_conference_status_ongoing;
        public static final int dt_conference_syscall_histovry_type = R.string.dt_conference_syscall_histovry_type;
        public static final int dt_conference_team_time_over = R.string.dt_conference_team_time_over;
        public static final int dt_conference_user_customer = R.string.dt_conference_user_customer;
        public static final int dt_conference_video_ding_warning_tip = R.string.dt_conference_video_ding_warning_tip;
        public static final int dt_conference_video_member_list_title = R.string.dt_conference_video_member_list_title;
        public static final int dt_conference_video_running_tip = R.string.dt_conference_video_running_tip;
        public static final int dt_conference_voip_bluetooth_headset_name = R.string.dt_conference_voip_bluetooth_headset_name;
        public static final int dt_conference_voip_call_ended_title = R.string.dt_conference_voip_call_ended_title;
        public static final int dt_conference_voip_call_prevented = R.string.dt_conference_voip_call_prevented;
        public static final int dt_conference_voip_close_hands_free_tips = R.string.dt_conference_voip_close_hands_free_tips;
        public static final int dt_conference_voip_conf_ending_tip = R.string.dt_conference_voip_conf_ending_tip;
        public static final int dt_conference_voip_extra_way_tip = R.string.dt_conference_voip_extra_way_tip;
        public static final int dt_conference_voip_fail_title = R.string.dt_conference_voip_fail_title;
        public static final int dt_conference_voip_hands_free_tips = R.string.dt_conference_voip_hands_free_tips;
        public static final int dt_conference_voip_have_bluetooth_input = R.string.dt_conference_voip_have_bluetooth_input;
        public static final int dt_conference_voip_init_fail_title = R.string.dt_conference_voip_init_fail_title;
        public static final int dt_conference_voip_local_bad_network = R.string.dt_conference_voip_local_bad_network;
        public static final int dt_conference_voip_local_badnet_title = R.string.dt_conference_voip_local_badnet_title;
        public static final int dt_conference_voip_local_cancel_title = R.string.dt_conference_voip_local_cancel_title;
        public static final int dt_conference_voip_local_reject_title = R.string.dt_conference_voip_local_reject_title;
        public static final int dt_conference_voip_receiver_name = R.string.dt_conference_voip_receiver_name;
        public static final int dt_conference_voip_remote_busy_title = R.string.dt_conference_voip_remote_busy_title;
        public static final int dt_conference_voip_remote_cancel_tip = R.string.dt_conference_voip_remote_cancel_tip;
        public static final int dt_conference_voip_remote_cancel_title = R.string.dt_conference_voip_remote_cancel_title;
        public static final int dt_conference_voip_remote_hangup_tip = R.string.dt_conference_voip_remote_hangup_tip;
        public static final int dt_conference_voip_remote_interrupt_title = R.string.dt_conference_voip_remote_interrupt_title;
        public static final int dt_conference_voip_remote_is_blacked_title = R.string.dt_conference_voip_remote_is_blacked_title;
        public static final int dt_conference_voip_remote_is_blacked_title_v2 = R.string.dt_conference_voip_remote_is_blacked_title_v2;
        public static final int dt_conference_voip_remote_is_manager_title = R.string.dt_conference_voip_remote_is_manager_title;
        public static final int dt_conference_voip_remote_is_reject_title = R.string.dt_conference_voip_remote_is_reject_title;
        public static final int dt_conference_voip_remote_limit_title = R.string.dt_conference_voip_remote_limit_title;
        public static final int dt_conference_voip_remote_no_accept_title = R.string.dt_conference_voip_remote_no_accept_title;
        public static final int dt_conference_voip_remote_no_mic_authority_title = R.string.dt_conference_voip_remote_no_mic_authority_title;
        public static final int dt_conference_voip_remote_no_notify_title = R.string.dt_conference_voip_remote_no_notify_title;
        public static final int dt_conference_voip_remote_no_ring_title = R.string.dt_conference_voip_remote_no_ring_title;
        public static final int dt_conference_voip_speaker_name = R.string.dt_conference_voip_speaker_name;
        public static final int dt_conference_voip_waiting_accept = R.string.dt_conference_voip_waiting_accept;
        public static final int dt_conference_voip_waiting_remote_accept = R.string.dt_conference_voip_waiting_remote_accept;
        public static final int dt_contact_profile_externalcontact_follower_recored = R.string.dt_contact_profile_externalcontact_follower_recored;
        public static final int dt_ding_conference_unstart = R.string.dt_ding_conference_unstart;
        public static final int dt_error_lwp_timeout = R.string.dt_error_lwp_timeout;
        public static final int dt_focus_online_projection_tips = R.string.dt_focus_online_projection_tips;
        public static final int dt_live_audio_in_focused = R.string.dt_live_audio_in_focused;
        public static final int dt_mozi_my_conf_list = R.string.dt_mozi_my_conf_list;
        public static final int dt_mozi_start_conf_title_suffix = R.string.dt_mozi_start_conf_title_suffix;
        public static final int dt_net_unreachable_warning = R.string.dt_net_unreachable_warning;
        public static final int dt_official_mobile_conference_title = R.string.dt_official_mobile_conference_title;
        public static final int dt_permission_allow = R.string.dt_permission_allow;
        public static final int dt_permission_deny = R.string.dt_permission_deny;
        public static final int dt_permission_read_call_log = R.string.dt_permission_read_call_log;
        public static final int dt_projection_participants_share_your_screen = R.string.dt_projection_participants_share_your_screen;
        public static final int dt_tele_call_incoming = R.string.dt_tele_call_incoming;
        public static final int dt_tele_call_outgoing = R.string.dt_tele_call_outgoing;
        public static final int dt_tele_msg_reply_label = R.string.dt_tele_msg_reply_label;
        public static final int dt_tele_msg_reply_one = R.string.dt_tele_msg_reply_one;
        public static final int dt_tele_msg_reply_three = R.string.dt_tele_msg_reply_three;
        public static final int dt_tele_msg_reply_two = R.string.dt_tele_msg_reply_two;
        public static final int dt_tips_start_conf_or_live = R.string.dt_tips_start_conf_or_live;
        public static final int dt_voip_call_did_broken = R.string.dt_voip_call_did_broken;
        public static final int dt_voip_local_weak_network = R.string.dt_voip_local_weak_network;
        public static final int dt_voip_remote_weak_network = R.string.dt_voip_remote_weak_network;
        public static final int dt_voip_stop_ring_tips = R.string.dt_voip_stop_ring_tips;
        public static final int error_record = R.string.error_record;
        public static final int hands_Free_speaker = R.string.hands_Free_speaker;
        public static final int icon_XDS_Addresslist = R.string.icon_XDS_Addresslist;
        public static final int icon_callrecord = R.string.icon_callrecord;
        public static final int icon_conf_video_fill = R.string.icon_conf_video_fill;
        public static final int icon_copy = R.string.icon_copy;
        public static final int icon_dialrecord = R.string.icon_dialrecord;
        public static final int icon_live = R.string.icon_live;
        public static final int icon_mobilephone_fill = R.string.icon_mobilephone_fill;
        public static final int icon_muteoff_fill = R.string.icon_muteoff_fill;
        public static final int icon_phone = R.string.icon_phone;
        public static final int icon_phone_fill = R.string.icon_phone_fill;
        public static final int icon_reject_fill = R.string.icon_reject_fill;
        public static final int icon_setting = R.string.icon_setting;
        public static final int icon_setting_fill = R.string.icon_setting_fill;
        public static final int icon_speaker_fill = R.string.icon_speaker_fill;
        public static final int icon_videoconference = R.string.icon_videoconference;
        public static final int icon_videoconference_line = R.string.icon_videoconference_line;
        public static final int icon_videomeeting = R.string.icon_videomeeting;
        public static final int icon_voicephone_fill = R.string.icon_voicephone_fill;
        public static final int icon_voip_bluetooth_fill = R.string.icon_voip_bluetooth_fill;
        public static final int join_immediately = R.string.join_immediately;
        public static final int keep_alive_help_url = R.string.keep_alive_help_url;
        public static final int login_cancel = R.string.login_cancel;
        public static final int login_ok = R.string.login_ok;
        public static final int me_flag = R.string.me_flag;
        public static final int remove = R.string.remove;
        public static final int search = R.string.search;
        public static final int sure = R.string.sure;
    }

    public static final class StyleRes {

        private StyleRes() {
        }

        public static final int DtTheme_NoTitle_TransparentStatusBar = R.style.DtTheme_NoTitle_TransparentStatusBar;
        public static final int DtTheme_Normal = R.style.DtTheme_Normal;
    }

    public static final class StyleableRes {

        private StyleableRes() {
        }

        public static final int[] ConfCallAnimView = R.styleable.ConfCallAnimView;
        public static final int ConfCallAnimView_callAnimCenterWidth = R.styleable.ConfCallAnimView_callAnimCenterWidth;
        public static final int ConfCallAnimView_callAnimRefreshInterval = R.styleable.ConfCallAnimView_callAnimRefreshInterval;
        public static final int ConfCallAnimView_callAnimStrokeColor = R.styleable.ConfCallAnimView_callAnimStrokeColor;
        public static final int ConfCallAnimView_callAnimStrokeWidth = R.styleable.ConfCallAnimView_callAnimStrokeWidth;
        public static final int[] DataCircleView = R.styleable.DataCircleView;
        public static final int DataCircleView_dataCircleBgColor = R.styleable.DataCircleView_dataCircleBgColor;
        public static final int DataCircleView_dataCircleBgStrokeWidth = R.styleable.DataCircleView_dataCircleBgStrokeWidth;
        public static final int DataCircleView_dataCircleBlankAngle = R.styleable.DataCircleView_dataCircleBlankAngle;
        public static final int DataCircleView_dataCircleClockwise = R.styleable.DataCircleView_dataCircleClockwise;
        public static final int DataCircleView_dataCircleFgColor = R.styleable.DataCircleView_dataCircleFgColor;
        public static final int DataCircleView_dataCircleFgStrokeWidth = R.styleable.DataCircleView_dataCircleFgStrokeWidth;
        public static final int DataCircleView_dataCircleStartAngle = R.styleable.DataCircleView_dataCircleStartAngle;
        public static final int DataCircleView_dataCircleWarnFgColor = R.styleable.DataCircleView_dataCircleWarnFgColor;
        public static final int DataCircleView_dataCircleWarnLowestValue = R.styleable.DataCircleView_dataCircleWarnLowestValue;
        public static final int DataCircleView_dataCircleWarnValid = R.styleable.DataCircleView_dataCircleWarnValid;
        public static final int[] TeleConfLoadingView = R.styleable.TeleConfLoadingView;
        public static final int TeleConfLoadingView_radius = R.styleable.TeleConfLoadingView_radius;
        public static final int TeleConfLoadingView_waveColor = R.styleable.TeleConfLoadingView_waveColor;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int call_cancel = R.id.call_cancel;
        public static final int call_tip_title = R.id.call_tip_title;
        public static final int call_tip_txt = R.id.call_tip_txt;
        public static final int call_user_info = R.id.call_user_info;
        public static final int call_usr_avatar = R.id.call_usr_avatar;
        public static final int call_usr_company = R.id.call_usr_company;
        public static final int call_usr_nick = R.id.call_usr_nick;
        public static final int call_usr_position = R.id.call_usr_position;
        public static final int conf_net_error_icon = R.id.conf_net_error_icon;
        public static final int dial_chock_left = R.id.dial_chock_left;
        public static final int dial_chock_right = R.id.dial_chock_right;
        public static final int net_call_dial = R.id.net_call_dial;
        public static final int net_call_icon = R.id.net_call_icon;
        public static final int net_call_txt = R.id.net_call_txt;
        public static final int system_call_dial = R.id.system_call_dial;
        public static final int system_call_icon = R.id.system_call_icon;
        public static final int system_call_txt = R.id.system_call_txt;
    }

    public static final class anim {

        private anim() {
        }

        public static final int conf_icon_shake = R.anim.conf_icon_shake;
        public static final int conf_redpacktes_alpha_in = R.anim.conf_redpacktes_alpha_in;
        public static final int conf_view_enter_from_right = R.anim.conf_view_enter_from_right;
        public static final int conf_view_exit_to_left = R.anim.conf_view_exit_to_left;
    }

    public static final class color {

        private color() {
        }

        public static final int conf_call_and_video_bg_color = R.color.conf_call_and_video_bg_color;
        public static final int conf_feedback_background = R.color.conf_feedback_background;
        public static final int conf_text_item_checked_color = R.color.conf_text_item_checked_color;
        public static final int conf_transparent = R.color.conf_transparent;
        public static final int pure_white = R.color.pure_white;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_blue2_color = R.color.ui_common_blue2_color;
        public static final int uidic_global_color_6_2 = R.color.uidic_global_color_6_2;
        public static final int uidic_global_color_6_5 = R.color.uidic_global_color_6_5;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int conf_bg_gray_down_corners_shape = R.drawable.conf_bg_gray_down_corners_shape;
        public static final int conf_bg_gray_up_corners_shape = R.drawable.conf_bg_gray_up_corners_shape;
        public static final int conf_bg_white_down_corners_shape = R.drawable.conf_bg_white_down_corners_shape;
        public static final int conf_bg_white_up_corners_shape = R.drawable.conf_bg_white_up_corners_shape;
        public static final int teleconf_add_external_contact = R.drawable.teleconf_add_external_contact;
        public static final int teleconf_new_senior_auth_user = R.drawable.teleconf_new_senior_auth_user;
    }

    public static final class id {

        private id() {
        }

        public static final int av_voip_missed_avatar = R.id.av_voip_missed_avatar;
        public static final int btn_right_text = R.id.btn_right_text;
        public static final int call_alarm_close = R.id.call_alarm_close;
        public static final int call_alarm_records = R.id.call_alarm_records;
        public static final int cancel = R.id.cancel;
        public static final int check_content = R.id.check_content;
        public static final int check_serial_num = R.id.check_serial_num;
        public static final int check_status = R.id.check_status;
        public static final int circle_line_icon = R.id.circle_line_icon;
        public static final int circle_line_layout = R.id.circle_line_layout;
        public static final int circle_line_text = R.id.circle_line_text;
        public static final int circle_line_view = R.id.circle_line_view;
        public static final int conf_call_pad_left_layout = R.id.conf_call_pad_left_layout;
        public static final int conf_call_pad_right_layout = R.id.conf_call_pad_right_layout;
        public static final int conf_entrance_group = R.id.conf_entrance_group;
        public static final int conf_sub_window_cover = R.id.conf_sub_window_cover;
        public static final int conf_sub_window_icon = R.id.conf_sub_window_icon;
        public static final int conf_sub_window_layout = R.id.conf_sub_window_layout;
        public static final int conf_sub_window_status = R.id.conf_sub_window_status;
        public static final int edit = R.id.edit;
        public static final int empty_view = R.id.empty_view;
        public static final int img = R.id.img;
        public static final int item_call_avatars = R.id.item_call_avatars;
        public static final int item_call_name = R.id.item_call_name;
        public static final int item_content_layout = R.id.item_content_layout;
        public static final int item_icon = R.id.item_icon;
        public static final int item_icon_bg = R.id.item_icon_bg;
        public static final int item_text = R.id.item_text;
        public static final int line_circle_icon = R.id.line_circle_icon;
        public static final int line_circle_layout = R.id.line_circle_layout;
        public static final int line_circle_text = R.id.line_circle_text;
        public static final int line_circle_view = R.id.line_circle_view;
        public static final int line_layout = R.id.line_layout;
        public static final int line_text = R.id.line_text;
        public static final int line_view = R.id.line_view;
        public static final int list_records = R.id.list_records;
        public static final int ll_cancel = R.id.ll_cancel;
        public static final int lyt_container = R.id.lyt_container;
        public static final int lyt_swipe_refresh = R.id.lyt_swipe_refresh;
        public static final int mode_all = R.id.mode_all;
        public static final int mode_all_sel = R.id.mode_all_sel;
        public static final int mode_common = R.id.mode_common;
        public static final int mode_common_sel = R.id.mode_common_sel;
        public static final int root_view = R.id.root_view;
        public static final int setting_more = R.id.setting_more;
        public static final int teleconf_fragment_container = R.id.teleconf_fragment_container;
        public static final int title = R.id.title;
        public static final int tv_tip_title = R.id.tv_tip_title;
        public static final int tv_tips = R.id.tv_tips;
        public static final int tv_voip_missed_count = R.id.tv_voip_missed_count;
        public static final int tv_voip_missed_reddot = R.id.tv_voip_missed_reddot;
        public static final int upload = R.id.upload;
        public static final int video_control_btn_left = R.id.video_control_btn_left;
        public static final int video_control_btn_left_icon_bg = R.id.video_control_btn_left_icon_bg;
        public static final int video_control_btn_right = R.id.video_control_btn_right;
        public static final int video_control_btn_right_icon_bg = R.id.video_control_btn_right_icon_bg;
        public static final int video_home_banner = R.id.video_home_banner;
        public static final int video_home_banner_close = R.id.video_home_banner_close;
        public static final int voip_recent_contact_list = R.id.voip_recent_contact_list;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_teleconf_call_alarm = R.layout.activity_teleconf_call_alarm;
        public static final int activity_teleconf_dialog_big_show = R.layout.activity_teleconf_dialog_big_show;
        public static final int dialog_mode_control = R.layout.dialog_mode_control;
        public static final int fragment_tele_my_conf_mini_app = R.layout.fragment_tele_my_conf_mini_app;
        public static final int fragment_voip_recent_contact = R.layout.fragment_voip_recent_contact;
        public static final int layout_conf_call_anim = R.layout.layout_conf_call_anim;
        public static final int layout_conf_call_pad = R.layout.layout_conf_call_pad;
        public static final int layout_conf_dial_search_popup_window = R.layout.layout_conf_dial_search_popup_window;
        public static final int layout_conf_float_view_video_window_ext = R.layout.layout_conf_float_view_video_window_ext;
        public static final int layout_conf_float_view_video_window_holder = R.layout.layout_conf_float_view_video_window_holder;
        public static final int layout_conf_quality_problem_item = R.layout.layout_conf_quality_problem_item;
        public static final int layout_conf_recent_contact_item = R.layout.layout_conf_recent_contact_item;
        public static final int layout_conf_record_icon_text_item = R.layout.layout_conf_record_icon_text_item;
        public static final int layout_conf_record_icon_text_item_v2 = R.layout.layout_conf_record_icon_text_item_v2;
        public static final int layout_conf_video_guide_anim_view = R.layout.layout_conf_video_guide_anim_view;
        public static final int layout_record_header_conf_ad_banner = R.layout.layout_record_header_conf_ad_banner;
        public static final int layout_record_header_conf_entrance_pad = R.layout.layout_record_header_conf_entrance_pad;
        public static final int layout_record_header_conf_entrance_scrollable = R.layout.layout_record_header_conf_entrance_scrollable;
        public static final int layout_record_header_conf_entrance_v2 = R.layout.layout_record_header_conf_entrance_v2;
        public static final int layout_voip_call_record_list = R.layout.layout_voip_call_record_list;
        public static final int lyt_tele_conf_settings = R.layout.lyt_tele_conf_settings;
        public static final int teleconf_fragment_upload_log_feedback = R.layout.teleconf_fragment_upload_log_feedback;
        public static final int teleconf_waiting_for_call_parent = R.layout.teleconf_waiting_for_call_parent;
        public static final int view_tele_voip_missed_tip = R.layout.view_tele_voip_missed_tip;
    }

    public static final class string {

        private string() {
        }

        public static final int dt_conf_log_upload_success = R.string.dt_conf_log_upload_success;
        public static final int dt_conf_log_upload_too_frequent = R.string.dt_conf_log_upload_too_frequent;
        public static final int dt_conf_missed_call_from = R.string.dt_conf_missed_call_from;
        public static final int dt_conf_remind_15_min_later = R.string.dt_conf_remind_15_min_later;
        public static final int dt_conf_remind_callback = R.string.dt_conf_remind_callback;
        public static final int dt_conf_remind_half_hour_later = R.string.dt_conf_remind_half_hour_later;
        public static final int dt_conf_remind_me_actionsheet_title = R.string.dt_conf_remind_me_actionsheet_title;
        public static final int dt_conf_remind_one_hour_later = R.string.dt_conf_remind_one_hour_later;
        public static final int dt_conference_bizcall_add_extern_confirm = R.string.dt_conference_bizcall_add_extern_confirm;
        public static final int dt_conference_bizcall_add_extern_content = R.string.dt_conference_bizcall_add_extern_content;
        public static final int dt_conference_bizcall_add_extern_title = R.string.dt_conference_bizcall_add_extern_title;
        public static final int dt_conference_bizcall_open_confirm = R.string.dt_conference_bizcall_open_confirm;
        public static final int dt_conference_bizcall_open_content = R.string.dt_conference_bizcall_open_content;
        public static final int dt_conference_bizcall_open_title = R.string.dt_conference_bizcall_open_title;
        public static final int dt_conference_missed_call_title = R.string.dt_conference_missed_call_title;
        public static final int dt_tele_reload = R.string.dt_tele_reload;
    }

    public static final class style {

        private style() {
        }

        public static final int ddBottomDialogAnimStyle = R.style.ddBottomDialogAnimStyle;
        public static final int ddBottomFloatDialog = R.style.ddBottomFloatDialog;
    }
}
