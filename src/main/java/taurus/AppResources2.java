/*
 * The app's resource ids (R) under the name AppResources2, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources2 {

    private AppResources2() {
    }

    public static final class ColorIds {

        private ColorIds() {
        }

        public static final int text_select_bg_dark = R.color.text_select_bg_dark;
        public static final int ui_common_action_icon_color = R.color.ui_common_action_icon_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_blue3_color = R.color.ui_common_blue3_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
        public static final int ui_common_level2_base_color = R.color.ui_common_level2_base_color;
        public static final int ui_common_level3_base_color = R.color.ui_common_level3_base_color;
        public static final int ui_common_theme_bg_color = R.color.ui_common_theme_bg_color;
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int and_notification_content_detail_count = R.string.and_notification_content_detail_count;
        public static final int chat_action_bar_title_search = R.string.chat_action_bar_title_search;
        public static final int chat_menu_translate_doing = R.string.chat_menu_translate_doing;
        public static final int conversation_setting_OTO = R.string.conversation_setting_OTO;
        public static final int dt_accessibility_conversation_group_chat_info = R.string.dt_accessibility_conversation_group_chat_info;
        public static final int dt_accessibility_make_call = R.string.dt_accessibility_make_call;
        public static final int dt_ding_note_title = R.string.dt_ding_note_title;
        public static final int dt_im_group_share_title = R.string.dt_im_group_share_title;
        public static final int dt_im_lst_msg_tip_common_video = R.string.dt_im_lst_msg_tip_common_video;
        public static final int dt_im_translate_failed = R.string.dt_im_translate_failed;
        public static final int dt_message_to_memo_type_alert = R.string.dt_message_to_memo_type_alert;
        public static final int dt_redenvelop_enterprise_new_conversation_content_title = R.string.dt_redenvelop_enterprise_new_conversation_content_title;
        public static final int dt_redenvelop_luckytime_conversation_content_title = R.string.dt_redenvelop_luckytime_conversation_content_title;
        public static final int dt_save_failed = R.string.dt_save_failed;
        public static final int dt_session_list_festival_red_packet_prefix = R.string.dt_session_list_festival_red_packet_prefix;
        public static final int group_qrcode = R.string.group_qrcode;
        public static final int icon_more = R.string.icon_more;
        public static final int icon_right = R.string.icon_right;
        public static final int icon_savememo = R.string.icon_savememo;
        public static final int icon_search = R.string.icon_search;
        public static final int icon_servicewindow_line = R.string.icon_servicewindow_line;
        public static final int icon_videomeeting = R.string.icon_videomeeting;
        public static final int lst_msg_tip_file = R.string.lst_msg_tip_file;
        public static final int lst_msg_tip_gis = R.string.lst_msg_tip_gis;
        public static final int lst_msg_tip_mail = R.string.lst_msg_tip_mail;
        public static final int lst_msg_tip_namecard = R.string.lst_msg_tip_namecard;
        public static final int lst_msg_tip_pic = R.string.lst_msg_tip_pic;
        public static final int lst_msg_tip_share = R.string.lst_msg_tip_share;
        public static final int lst_msg_tip_video = R.string.lst_msg_tip_video;
        public static final int lst_msg_tip_voice = R.string.lst_msg_tip_voice;
        public static final int msg_notification_default_user = R.string.msg_notification_default_user;
        public static final int msg_notification_encrypt_group_default = R.string.msg_notification_encrypt_group_default;
        public static final int msg_notification_group_default = R.string.msg_notification_group_default;
        public static final int notification_content_not_detail = R.string.notification_content_not_detail;
        public static final int notification_encrypt_content_not_detail = R.string.notification_encrypt_content_not_detail;
        public static final int rimet_alipay_lucky_money = R.string.rimet_alipay_lucky_money;
        public static final int rimet_enterprise_lucky_money = R.string.rimet_enterprise_lucky_money;
        public static final int rimet_lucky_money = R.string.rimet_lucky_money;
    }

    public static final class i {

        private i() {
        }

        public static final int content = R.id.content;
        public static final int date = R.id.date;
        public static final int location = R.id.location;
        public static final int name = R.id.name;
        public static final int time = R.id.time;
    }

    public static final class ids {

        private ids() {
        }

        public static final int chatting_content_translate_tv = R.id.chatting_content_translate_tv;
        public static final int chatting_divide_line_v = R.id.chatting_divide_line_v;
        public static final int chatting_translate_divide_line_v = R.id.chatting_translate_divide_line_v;
        public static final int chatting_translate_placeholder_view = R.id.chatting_translate_placeholder_view;
        public static final int chatting_translate_status_tv_v2 = R.id.chatting_translate_status_tv_v2;
        public static final int item_conversation_function_search = R.id.item_conversation_function_search;
        public static final int tv_rate_this_translate_v2 = R.id.tv_rate_this_translate_v2;
        public static final int vs_layout_translate = R.id.vs_layout_translate;
    }

    public static final class l {

        private l() {
        }

        public static final int content_camer_mask = R.layout.content_camer_mask;
        public static final int item_default_camera_watermark = R.layout.item_default_camera_watermark;
        public static final int item_location_camera_watermark = R.layout.item_location_camera_watermark;
        public static final int item_name_camera_watermark = R.layout.item_name_camera_watermark;
        public static final int item_time_camera_watermark = R.layout.item_time_camera_watermark;
    }

    public static final class p {

        private p() {
        }

        public static final int app_name = R.string.app_name;
        public static final int taurus_collect_location_in_bg = R.string.taurus_collect_location_in_bg;
        public static final int taurus_map_channel_description = R.string.taurus_map_channel_description;
        public static final int taurus_map_channel_name = R.string.taurus_map_channel_name;
    }

    public static final class resources {

        private resources() {
        }

        public static final int adding = R.string.adding;
        public static final int at_all_nick = R.string.at_all_nick;
        public static final int cancel = R.string.cancel;
        public static final int choose_limit = R.string.choose_limit;
        public static final int conversation_transmit_tips = R.string.conversation_transmit_tips;
        public static final int dt_at_current_all_over_limit = R.string.dt_at_current_all_over_limit;
        public static final int dt_burn_chat_error_tip = R.string.dt_burn_chat_error_tip;
        public static final int is_block_quic = R.string.is_block_quic;
        public static final int sure = R.string.sure;
    }

    public static final class string {

        private string() {
        }

        public static final int cancel = R.string.cancel;
        public static final int conversation_transmit_tips = R.string.conversation_transmit_tips;
        public static final int sure = R.string.sure;
    }
}
