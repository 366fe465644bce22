/*
 * The app's resource ids (R) under the name ConfResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfResources {

    private ConfResources() {
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int pure_white = R.color.pure_white;
        public static final int ui_common_alert_bg_color = R.color.ui_common_alert_bg_color;
        public static final int ui_common_theme_bg_color = R.color.ui_common_theme_bg_color;
    }

    public static final class DrawableRes {

        private DrawableRes() {
        }

        public static final int bg_shape_home_entrance_blue_selector = R.drawable.bg_shape_home_entrance_blue_selector;
        public static final int bg_shape_home_entrance_green_selector = R.drawable.bg_shape_home_entrance_green_selector;
        public static final int bg_shape_home_entrance_red_selector = R.drawable.bg_shape_home_entrance_red_selector;
        public static final int conf_btn_bg_blue = R.drawable.conf_btn_bg_blue;
        public static final int conf_btn_blue_stroke_bg = R.drawable.conf_btn_blue_stroke_bg;
        public static final int conf_home_entrance_icon_calendar_v2 = R.drawable.conf_home_entrance_icon_calendar_v2;
        public static final int conf_home_entrance_icon_classroom = R.drawable.conf_home_entrance_icon_classroom;
        public static final int conf_home_entrance_icon_create_conf_v2 = R.drawable.conf_home_entrance_icon_create_conf_v2;
        public static final int conf_home_entrance_icon_join_conf_v2 = R.drawable.conf_home_entrance_icon_join_conf_v2;
        public static final int conf_home_entrance_icon_join_conf_v3 = R.drawable.conf_home_entrance_icon_join_conf_v3;
    }

    public static final class IdRes {

        private IdRes() {
        }

        public static final int conf_control_add = R.id.conf_control_add;
        public static final int conf_control_end_conf = R.id.conf_control_end_conf;
        public static final int conf_control_mute_all = R.id.conf_control_mute_all;
        public static final int conf_control_mute_view = R.id.conf_control_mute_view;
        public static final int conf_members_list = R.id.conf_members_list;
        public static final int conf_status_close = R.id.conf_status_close;
        public static final int conf_status_close_icon = R.id.conf_status_close_icon;
        public static final int conf_status_control = R.id.conf_status_control;
        public static final int conf_status_title = R.id.conf_status_title;
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int TL_bug_24 = R.string.TL_bug_24;
        public static final int TL_camera_fill_24 = R.string.TL_camera_fill_24;
        public static final int TL_headphones_24 = R.string.TL_headphones_24;
        public static final int TL_live_24 = R.string.TL_live_24;
        public static final int TL_safe_24 = R.string.TL_safe_24;
        public static final int TL_settings_24 = R.string.TL_settings_24;
        public static final int TL_speaker_24 = R.string.TL_speaker_24;
        public static final int TL_speaker_bluetooth_24 = R.string.TL_speaker_bluetooth_24;
        public static final int TL_subtitle_24 = R.string.TL_subtitle_24;
        public static final int cancel = R.string.cancel;
        public static final int df_conf_subtitle = R.string.df_conf_subtitle;
        public static final int df_conf_subtitle_apply = R.string.df_conf_subtitle_apply;
        public static final int df_conf_subtitle_enable = R.string.df_conf_subtitle_enable;
        public static final int df_conf_subtitle_notify = R.string.df_conf_subtitle_notify;
        public static final int df_conf_subtitle_unavailable = R.string.df_conf_subtitle_unavailable;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_conf_audio_device_bluetooth = R.string.dt_conf_audio_device_bluetooth;
        public static final int dt_conf_audio_device_receiver = R.string.dt_conf_audio_device_receiver;
        public static final int dt_conf_audio_device_wired_headset = R.string.dt_conf_audio_device_wired_headset;
        public static final int dt_conf_debug = R.string.dt_conf_debug;
        public static final int dt_conf_group_photo_title = R.string.dt_conf_group_photo_title;
        public static final int dt_conf_incoming_notification = R.string.dt_conf_incoming_notification;
        public static final int dt_conf_live = R.string.dt_conf_live;
        public static final int dt_conf_live_host_only = R.string.dt_conf_live_host_only;
        public static final int dt_conf_room_tip = R.string.dt_conf_room_tip;
        public static final int dt_conf_safe = R.string.dt_conf_safe;
        public static final int dt_conf_start_phone_screenshare_failed = R.string.dt_conf_start_phone_screenshare_failed;
        public static final int dt_conf_void_ding_tip = R.string.dt_conf_void_ding_tip;
        public static final int dt_conf_waiting_room_admit_all = R.string.dt_conf_waiting_room_admit_all;
        public static final int dt_conf_waiting_room_close_dialog_message = R.string.dt_conf_waiting_room_close_dialog_message;
        public static final int dt_conf_waiting_room_close_dialog_title = R.string.dt_conf_waiting_room_close_dialog_title;
        public static final int dt_conf_waiting_room_reject_all = R.string.dt_conf_waiting_room_reject_all;
        public static final int dt_conference_history_conferencetype_voipoto_conftitle_ext = R.string.dt_conference_history_conferencetype_voipoto_conftitle_ext;
        public static final int dt_conference_setting = R.string.dt_conference_setting;
        public static final int dt_conference_start_btntitle_video = R.string.dt_conference_start_btntitle_video;
        public static final int dt_conference_start_btntitle_videoconf = R.string.dt_conference_start_btntitle_videoconf;
        public static final int dt_conference_start_btntitle_voip_ext = R.string.dt_conference_start_btntitle_voip_ext;
        public static final int dt_conference_voip_speaker_name = R.string.dt_conference_voip_speaker_name;
        public static final int dt_mozi_screen_share_forbidden_tips = R.string.dt_mozi_screen_share_forbidden_tips;
        public static final int dt_share_app_not_installed = R.string.dt_share_app_not_installed;
        public static final int dt_conf_annotation_clear_all = R.string.dt_conf_annotation_clear_all;
        public static final int dt_conf_annotation_clear_all_sucuss = R.string.dt_conf_annotation_clear_all_sucuss;
        public static final int dt_conf_annotation_clear_self = R.string.dt_conf_annotation_clear_self;
        public static final int dt_conf_annotation_clear_self_success = R.string.dt_conf_annotation_clear_self_success;
        public static final int dt_conf_annotation_clear_title = R.string.dt_conf_annotation_clear_title;
        public static final int icon_bluetooth_line = R.string.icon_bluetooth_line;
        public static final int icon_ear_line = R.string.icon_ear_line;
        public static final int icon_headset_line = R.string.icon_headset_line;
        public static final int icon_speakeron_fill = R.string.icon_speakeron_fill;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int and_conf_video_conference_kickoff_txt = R.string.and_conf_video_conference_kickoff_txt;
        public static final int cancel = R.string.cancel;
        public static final int conf_txt_mute_everyone = R.string.conf_txt_mute_everyone;
        public static final int dt_conf_class_room_title = R.string.dt_conf_class_room_title;
        public static final int dt_conf_home_join_conference = R.string.dt_conf_home_join_conference;
        public static final int dt_conf_home_start_conf_now = R.string.dt_conf_home_start_conf_now;
        public static final int dt_conf_video_unmute_all = R.string.dt_conf_video_unmute_all;
        public static final int dt_conference_schedule_conf = R.string.dt_conference_schedule_conf;
        public static final int dt_conference_video_terminate_tip = R.string.dt_conference_video_terminate_tip;
        public static final int icon_add_wide = R.string.icon_add_wide;
        public static final int icon_conf_video_fill = R.string.icon_conf_video_fill;
        public static final int icon_minimize = R.string.icon_minimize;
        public static final int icon_onlineclass_fill = R.string.icon_onlineclass_fill;
        public static final int sure = R.string.sure;
    }

    public static final class string {

        private string() {
        }

        public static final int and_conference_video_call = R.string.and_conference_video_call;
        public static final int dt_conf_congestion_network_tips = R.string.dt_conf_congestion_network_tips;
        public static final int dt_conf_video_call_encrypt = R.string.dt_conf_video_call_encrypt;
        public static final int dt_conf_video_conf_encrypt = R.string.dt_conf_video_conf_encrypt;
        public static final int dt_conf_voip_call_v2_encrypt = R.string.dt_conf_voip_call_v2_encrypt;
        public static final int dt_conf_voip_conf_v2_encrypt = R.string.dt_conf_voip_conf_v2_encrypt;
        public static final int dt_conf_voip_free = R.string.dt_conf_voip_free;
        public static final int dt_conference_history_conferencetype_voipoto_conftitle_ext = R.string.dt_conference_history_conferencetype_voipoto_conftitle_ext;
        public static final int dt_conference_start_btntitle_video = R.string.dt_conference_start_btntitle_video;
        public static final int dt_conference_start_btntitle_voip_ext = R.string.dt_conference_start_btntitle_voip_ext;
        public static final int dt_mozi_howling_silence_tips = R.string.dt_mozi_howling_silence_tips;
    }
}
