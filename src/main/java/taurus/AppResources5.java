/*
 * The app's resource ids (R) under the name AppResources5, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources5 {

    private AppResources5() {
    }

    public static final class AppColorIds {

        private AppColorIds() {
        }

        public static final int ui_common_bg_z1_color = R.color.ui_common_bg_z1_color;
        public static final int ui_common_black1_color = R.color.ui_common_black1_color;
        public static final int ui_common_blue1_color = R.color.ui_common_blue1_color;
        public static final int ui_common_gray1_color = R.color.ui_common_gray1_color;
        public static final int ui_common_level1_base_color = R.color.ui_common_level1_base_color;
    }

    public static final class AppDrawableIds {

        private AppDrawableIds() {
        }

        public static final int conf_btn_bg_blue = R.drawable.conf_btn_bg_blue;
        public static final int conf_btn_bg_z1_with_gray_border = R.drawable.conf_btn_bg_z1_with_gray_border;
        public static final int icon_conf_list_empty = R.drawable.icon_conf_list_empty;
        public static final int icon_conf_list_empty_guid = R.drawable.icon_conf_list_empty_guid;
    }

    public static final class AppLayoutIds {

        private AppLayoutIds() {
        }

        public static final int tele_layout_noting = R.layout.tele_layout_noting;
    }

    public static final class AppStringIds {

        private AppStringIds() {
        }

        public static final int and_load_no_more = R.string.and_load_no_more;
        public static final int conference_choose_limit = R.string.conference_choose_limit;
        public static final int dt_audio_invite_member = R.string.dt_audio_invite_member;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_conf_empty_guide = R.string.dt_conf_empty_guide;
        public static final int dt_conf_empty_guide_key = R.string.dt_conf_empty_guide_key;
        public static final int dt_conf_have_no_schedule = R.string.dt_conf_have_no_schedule;
        public static final int dt_conf_home_already_start = R.string.dt_conf_home_already_start;
        public static final int dt_conf_mozi_member_view_host = R.string.dt_conf_mozi_member_view_host;
        public static final int dt_conf_share_conf_to_card = R.string.dt_conf_share_conf_to_card;
        public static final int dt_conf_share_conf_to_copy = R.string.dt_conf_share_conf_to_copy;
        public static final int dt_conf_share_conf_to_copy_toast = R.string.dt_conf_share_conf_to_copy_toast;
        public static final int dt_conf_share_conf_to_qq = R.string.dt_conf_share_conf_to_qq;
        public static final int dt_conf_share_conf_to_weixin = R.string.dt_conf_share_conf_to_weixin;
        public static final int dt_conf_video_home_live_btn = R.string.dt_conf_video_home_live_btn;
        public static final int dt_conf_video_home_live_ongoing = R.string.dt_conf_video_home_live_ongoing;
        public static final int dt_conf_video_home_record_live_host = R.string.dt_conf_video_home_record_live_host;
        public static final int dt_conference_select_member_title = R.string.dt_conference_select_member_title;
        public static final int dt_conference_txt_video_open_camera = R.string.dt_conference_txt_video_open_camera;
        public static final int dt_minute = R.string.dt_minute;
        public static final int dt_page_title_start = R.string.dt_page_title_start;
        public static final int dtconf_enter_conf = R.string.dtconf_enter_conf;
        public static final int dtconf_in_progress = R.string.dtconf_in_progress;
        public static final int dtconf_share_conf_copy = R.string.dtconf_share_conf_copy;
        public static final int dtconf_view_detail = R.string.dtconf_view_detail;
        public static final int icon_addperson = R.string.icon_addperson;
        public static final int icon_copy = R.string.icon_copy;
        public static final int icon_joingroup = R.string.icon_joingroup;
        public static final int icon_link = R.string.icon_link;
        public static final int dt_chatbox_toolbar_add_calendar = R.string.dt_chatbox_toolbar_add_calendar;
        public static final int dt_chatbox_toolbar_send_mail = R.string.dt_chatbox_toolbar_send_mail;
        public static final int icon_calendar = R.string.icon_calendar;
        public static final int icon_dmail = R.string.icon_dmail;
        public static final int icon_more = R.string.icon_more;
        public static final int more = R.string.more;
    }

    public static final class AppViewIds {

        private AppViewIds() {
        }

        public static final int bt_join = R.id.bt_join;
        public static final int cv_bg = R.id.cv_bg;
        public static final int tv = R.id.tv;
        public static final int tv_creator_nick = R.id.tv_creator_nick;
        public static final int tv_running = R.id.tv_running;
        public static final int tv_start_time = R.id.tv_start_time;
        public static final int tv_title = R.id.tv_title;
        public static final int v_anim_running = R.id.v_anim_running;
    }

    public static final class color {

        private color() {
        }

        public static final int conf_white_4_0 = R.color.conf_white_4_0;
        public static final int text_color_white = R.color.text_color_white;
    }

    public static final class id {

        private id() {
        }

        public static final int bt_create_conf = R.id.bt_create_conf;
        public static final int cancel = R.id.cancel;
        public static final int conf_face_beauty_btn = R.id.conf_face_beauty_btn;
        public static final int create_conf_sub_title = R.id.create_conf_sub_title;
        public static final int et_conf_title = R.id.et_conf_title;
        public static final int fl_customer_service = R.id.fl_customer_service;
        public static final int fl_face_beauty = R.id.fl_face_beauty;
        public static final int iv_empty_icon = R.id.iv_empty_icon;
        public static final int line_1 = R.id.line_1;
        public static final int tele_conf_create_conf_first_btn = R.id.tele_conf_create_conf_first_btn;
        public static final int tele_conf_create_conf_second_btn = R.id.tele_conf_create_conf_second_btn;
        public static final int tele_conf_create_conf_second_tv = R.id.tele_conf_create_conf_second_tv;
        public static final int tv_empty_hint = R.id.tv_empty_hint;
    }

    public static final class layout {

        private layout() {
        }

        public static final int fragment_tele_video_right_top_iconfont_item = R.layout.fragment_tele_video_right_top_iconfont_item;
        public static final int fragment_tele_video_right_top_toggle_iconfont_item = R.layout.fragment_tele_video_right_top_toggle_iconfont_item;
        public static final int layout_conf_list_empty_page = R.layout.layout_conf_list_empty_page;
        public static final int layout_conf_more_bottom_sheet = R.layout.layout_conf_more_bottom_sheet;
        public static final int tele_conf_et_item = R.layout.tele_conf_et_item;
        public static final int tele_conf_tv_item = R.layout.tele_conf_tv_item;
        public static final int tele_conf_tv_item_pad = R.layout.tele_conf_tv_item_pad;
    }

    public static final class string {

        private string() {
        }

        public static final int TL_beauty_24 = R.string.TL_beauty_24;
        public static final int and_report_more_text_max = R.string.and_report_more_text_max;
        public static final int conf_txt_video_action_fail_toast = R.string.conf_txt_video_action_fail_toast;
        public static final int dt_conf_beautify = R.string.dt_conf_beautify;
        public static final int icon_more = R.string.icon_more;
    }
}
