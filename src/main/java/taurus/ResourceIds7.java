/*
 * The app's resource ids (R) under the name ResourceIds7, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds7 {

    private ResourceIds7() {
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int message_box_divider = R.color.message_box_divider;
        public static final int ui_common_red1_color = R.color.ui_common_red1_color;
    }

    public static final class Dimens {

        private Dimens() {
        }

        public static final int text_size_17_in_sp = R.dimen.text_size_17_in_sp;
    }

    public static final class DrawableIds {

        private DrawableIds() {
        }

        public static final int default_oval_image_placeholder = R.drawable.default_oval_image_placeholder;
        public static final int emotion_173 = R.drawable.emotion_173;
        public static final int emotion_174 = R.drawable.emotion_174;
        public static final int emotion_177 = R.drawable.emotion_177;
        public static final int emotion_178 = R.drawable.emotion_178;
        public static final int emotion_201 = R.drawable.emotion_201;
        public static final int emotion_202 = R.drawable.emotion_202;
        public static final int emotion_203 = R.drawable.emotion_203;
        public static final int ic_avmeeting_video_call = R.drawable.ic_avmeeting_video_call;
    }

    public static final class Ids {

        private Ids() {
        }

        public static final int extend_item = R.id.extend_item;
        public static final int header_mini_profile_avatar = R.id.header_mini_profile_avatar;
        public static final int menu_item = R.id.menu_item;
        public static final int more_item = R.id.more_item;
        public static final int right_item = R.id.right_item;
        public static final int tv_header_im_status = R.id.tv_header_im_status;
    }

    public static final class LayoutIds {

        private LayoutIds() {
        }

        public static final int con_setting_menu_item_disband_plugin = R.layout.con_setting_menu_item_disband_plugin;
        public static final int con_setting_menu_nav_item_plugin = R.layout.con_setting_menu_nav_item_plugin;
        public static final int message_box_item_view = R.layout.message_box_item_view;
    }

    public static final class Layouts {

        private Layouts() {
        }

        public static final int chatting_item_from_picture = R.layout.chatting_item_from_picture;
        public static final int chatting_item_to_picture = R.layout.chatting_item_to_picture;
        public static final int header_menu = R.layout.header_menu;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int announce_group = R.string.announce_group;
        public static final int burn_chat_text = R.string.burn_chat_text;
        public static final int cancel = R.string.cancel;
        public static final int chat_action_bar_title_file = R.string.chat_action_bar_title_file;
        public static final int chat_complaint = R.string.chat_complaint;
        public static final int chat_complaint_url = R.string.chat_complaint_url;
        public static final int chat_copy_is_success = R.string.chat_copy_is_success;
        public static final int chat_menu_copy = R.string.chat_menu_copy;
        public static final int chat_menu_recall = R.string.chat_menu_recall;
        public static final int chat_text_send_count_limit = R.string.chat_text_send_count_limit;
        public static final int common_camera = R.string.common_camera;
        public static final int conv_degrade_black_tips = R.string.conv_degrade_black_tips;
        public static final int conversation_ban = R.string.conversation_ban;
        public static final int conversation_clear_failed = R.string.conversation_clear_failed;
        public static final int conversation_clear_success = R.string.conversation_clear_success;
        public static final int conversation_clearing = R.string.conversation_clearing;
        public static final int conversation_disband_ok = R.string.conversation_disband_ok;
        public static final int conversation_disband_tip = R.string.conversation_disband_tip;
        public static final int conversation_disbanding = R.string.conversation_disbanding;
        public static final int conversation_list_clear = R.string.conversation_list_clear;
        public static final int cspace_name = R.string.cspace_name;
        public static final int dialog_send = R.string.dialog_send;
        public static final int ding_large_group_close = R.string.ding_large_group_close;
        public static final int ding_send_check_fail = R.string.ding_send_check_fail;
        public static final int dinggov_filter_words_tips = R.string.dinggov_filter_words_tips;
        public static final int disable_partial_msg_reply = R.string.disable_partial_msg_reply;
        public static final int dt_attachment_type_chat_record = R.string.dt_attachment_type_chat_record;
        public static final int dt_conference_start_btntitle_video = R.string.dt_conference_start_btntitle_video;
        public static final int dt_conference_start_btntitle_videoconf = R.string.dt_conference_start_btntitle_videoconf;
        public static final int dt_conversation_group_id = R.string.dt_conversation_group_id;
        public static final int dt_conversation_group_id_share = R.string.dt_conversation_group_id_share;
        public static final int dt_im_conversation_settings_my_group_nick = R.string.dt_im_conversation_settings_my_group_nick;
        public static final int dt_im_forward_to_chat = R.string.dt_im_forward_to_chat;
        public static final int dt_im_group_nick_not_set = R.string.dt_im_group_nick_not_set;
        public static final int dt_im_msg_clear_dialog_content = R.string.dt_im_msg_clear_dialog_content;
        public static final int dt_im_trans_to_multiple_namecard_tip = R.string.dt_im_trans_to_multiple_namecard_tip;
        public static final int dt_message_shield_actionsheet_title = R.string.dt_message_shield_actionsheet_title;
        public static final int dt_message_shield_tip = R.string.dt_message_shield_tip;
        public static final int enable_im_conversation_setting_file_entry = R.string.enable_im_conversation_setting_file_entry;
        public static final int home_menu_create_conv_tips = R.string.home_menu_create_conv_tips;
        public static final int icn_flash = R.string.icn_flash;
        public static final int icon_addcspace = R.string.icon_addcspace;
        public static final int icon_camera_fill = R.string.icon_camera_fill;
        public static final int icon_cspace_fill = R.string.icon_cspace_fill;
        public static final int icon_doc = R.string.icon_doc;
        public static final int icon_file = R.string.icon_file;
        public static final int icon_filesafe = R.string.icon_filesafe;
        public static final int icon_gps_fill = R.string.icon_gps_fill;
        public static final int icon_inform = R.string.icon_inform;
        public static final int icon_lightning = R.string.icon_lightning;
        public static final int icon_recover = R.string.icon_recover;
        public static final int icon_secret_fill = R.string.icon_secret_fill;
        public static final int icon_secret_international_fill = R.string.icon_secret_international_fill;
        public static final int icon_setting = R.string.icon_setting;
        public static final int im_add_robot_forbidden_tips = R.string.im_add_robot_forbidden_tips;
        public static final int im_cancel = R.string.im_cancel;
        public static final int im_check_sensitive_word = R.string.im_check_sensitive_word;
        public static final int im_debug_menu_card_data = R.string.im_debug_menu_card_data;
        public static final int im_debug_menu_conv_object = R.string.im_debug_menu_conv_object;
        public static final int im_debug_menu_message_object = R.string.im_debug_menu_message_object;
        public static final int im_disable_conv_setting_file_entry = R.string.im_disable_conv_setting_file_entry;
        public static final int im_enable_location_plus_entry = R.string.im_enable_location_plus_entry;
        public static final int im_group_apply_refuse_dialog_title = R.string.im_group_apply_refuse_dialog_title;
        public static final int im_group_apply_refuse_reason_hint = R.string.im_group_apply_refuse_reason_hint;
        public static final int im_group_read_status_closed = R.string.im_group_read_status_closed;
        public static final int im_invalid_meta_info = R.string.im_invalid_meta_info;
        public static final int im_share_success = R.string.im_share_success;
        public static final int im_strict_group_setting_disband_tips = R.string.im_strict_group_setting_disband_tips;
        public static final int im_user_not_exist = R.string.im_user_not_exist;
        public static final int im_work_notification_not_found_tips = R.string.im_work_notification_not_found_tips;
        public static final int is_announcement_enable = R.string.is_announcement_enable;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
        public static final int lst_msg_tip_share = R.string.lst_msg_tip_share;
        public static final int notification_close_cancel = R.string.notification_close_cancel;
        public static final int notification_close_confirm = R.string.notification_close_confirm;
        public static final int notification_close_im = R.string.notification_close_im;
        public static final int notification_set_error = R.string.notification_set_error;
        public static final int robot_setting_path = R.string.robot_setting_path;
        public static final int robot_un_use_tips = R.string.robot_un_use_tips;
        public static final int send_content_contains_sensitive_words_log = R.string.send_content_contains_sensitive_words_log;
        public static final int send_msg = R.string.send_msg;
        public static final int send_text_message_log = R.string.send_text_message_log;
        public static final int service_un_use_tips = R.string.service_un_use_tips;
        public static final int space_save_to_space = R.string.space_save_to_space;
        public static final int sure = R.string.sure;
        public static final int taurus_im_group_announcement_summary = R.string.taurus_im_group_announcement_summary;
        public static final int taurus_im_invalid_link_params = R.string.taurus_im_invalid_link_params;
        public static final int taurus_map_location = R.string.taurus_map_location;
        public static final int taurus_v2_icon_conversation_fill = R.string.taurus_v2_icon_conversation_fill;
        public static final int taurus_v2_icon_conversation_line = R.string.taurus_v2_icon_conversation_line;
        public static final int transmit_content_contains_sensitive_words_log = R.string.transmit_content_contains_sensitive_words_log;
        public static final int transmit_text_message_log = R.string.transmit_text_message_log;
        public static final int user_operator_log_download_video = R.string.user_operator_log_download_video;
        public static final int user_operator_log_preview_video = R.string.user_operator_log_preview_video;
        public static final int user_operator_type_video_download = R.string.user_operator_type_video_download;
        public static final int user_operator_type_video_preview = R.string.user_operator_type_video_preview;
    }

    public static final class ViewIds {

        private ViewIds() {
        }

        public static final int banner_icon = R.id.banner_icon;
        public static final int banner_item = R.id.banner_item;
        public static final int banner_title = R.id.banner_title;
        public static final int conversation_setting_disband = R.id.conversation_setting_disband;
        public static final int menu_bottom_divider = R.id.menu_bottom_divider;
        public static final int menu_disband = R.id.menu_disband;
        public static final int menu_item_ads_view = R.id.menu_item_ads_view;
        public static final int menu_item_arrow = R.id.menu_item_arrow;
        public static final int menu_item_desc = R.id.menu_item_desc;
        public static final int menu_item_tips = R.id.menu_item_tips;
        public static final int menu_item_title = R.id.menu_item_title;
        public static final int menu_top_divider = R.id.menu_top_divider;
        public static final int rl_menu_item = R.id.rl_menu_item;
        public static final int tv_disband_group_tip = R.id.tv_disband_group_tip;
        public static final int unread_tip_no_remind = R.id.unread_tip_no_remind;
        public static final int unread_tip_remind = R.id.unread_tip_remind;
    }

    public static final class arrays {

        private arrays() {
        }

        public static final int group_id_share = R.array.group_id_share;
    }

    public static final class color {

        private color() {
        }

        public static final int default_divider_line = R.color.default_divider_line;
    }

    public static final class dimen {

        private dimen() {
        }

        public static final int session_item_content_text_size = R.dimen.session_item_content_text_size;
    }

    public static final class drawable {

        private drawable() {
        }

        public static final int ic_message = R.drawable.ic_message;
        public static final int icon_todo_empty_logo = R.drawable.icon_todo_empty_logo;
    }

    public static final class id {

        private id() {
        }

        public static final int chatting_title = R.id.chatting_title;
        public static final int chatting_unknow_content = R.id.chatting_unknow_content;
        public static final int degrade_actions = R.id.degrade_actions;
        public static final int image1 = R.id.image1;
        public static final int special_focus_recycler_view = R.id.special_focus_recycler_view;
    }

    public static final class ids {

        private ids() {
        }

        public static final int item_conversation_function_announce = R.id.item_conversation_function_announce;
        public static final int item_conversation_function_space = R.id.item_conversation_function_space;
        public static final int menu_item_desc = R.id.menu_item_desc;
        public static final int menu_item_tips = R.id.menu_item_tips;
        public static final int menu_item_title = R.id.menu_item_title;
        public static final int menu_top_divider = R.id.menu_top_divider;
        public static final int rl_menu_item = R.id.rl_menu_item;
        public static final int tv_group_share = R.id.tv_group_share;
    }

    public static final class layout {

        private layout() {
        }

        public static final int activity_special_focus = R.layout.activity_special_focus;
        public static final int chatting_ding_item_from_space_file = R.layout.chatting_ding_item_from_space_file;
        public static final int chatting_ding_item_to_space_file = R.layout.chatting_ding_item_to_space_file;
        public static final int chatting_item_from_text = R.layout.chatting_item_from_text;
        public static final int chatting_item_to_text = R.layout.chatting_item_to_text;
        public static final int con_setting_menu_item_pure_text_plugin = R.layout.con_setting_menu_item_pure_text_plugin;
        public static final int con_setting_menu_nav_item_plugin = R.layout.con_setting_menu_nav_item_plugin;
        public static final int con_setting_qrcode_plugin = R.layout.con_setting_qrcode_plugin;
        public static final int dx_from_degrade = R.layout.dx_from_degrade;
        public static final int dx_to_degrade = R.layout.dx_to_degrade;
        public static final int layout_dx_degrade_btn = R.layout.layout_dx_degrade_btn;
        public static final int layout_session_custom_header = R.layout.layout_session_custom_header;
    }

    public static final class string {

        private string() {
        }

        public static final int ding_message_summary_format = R.string.ding_message_summary_format;
        public static final int ding_video_summary = R.string.ding_video_summary;
        public static final int disable_partial_msg_reply = R.string.disable_partial_msg_reply;
        public static final int im_dx_function_not_support_tips = R.string.im_dx_function_not_support_tips;
        public static final int im_session_list_empty_tips_all = R.string.im_session_list_empty_tips_all;
        public static final int im_session_list_empty_tips_focus = R.string.im_session_list_empty_tips_focus;
        public static final int im_session_list_empty_tips_sent = R.string.im_session_list_empty_tips_sent;
        public static final int im_session_list_empty_tips_unread = R.string.im_session_list_empty_tips_unread;
        public static final int message = R.string.message;
    }
}
