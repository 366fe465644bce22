/*
 * The app's strings (R.string) under the name StringIds, which the conference setting items and
 * panels use; each field is the R field of the same name. No instances.
 */
package taurus;

public final class StringIds {

    private StringIds() {
    }

    public static final int TL_beauty_24 = R.string.TL_beauty_24;
    public static final int TL_video2_24 = R.string.TL_video2_24;
    public static final int TL_video_24 = R.string.TL_video_24;
    public static final int XDS_End = R.string.XDS_End;
    public static final int XDS_Recording = R.string.XDS_Recording;
    public static final int conf_txt_timeout_warn_network_error = R.string.conf_txt_timeout_warn_network_error;
    public static final int contactselect_at_user_title = R.string.contactselect_at_user_title;
    public static final int date_error = R.string.date_error;
    public static final int dt_conf_beauty_filter = R.string.dt_conf_beauty_filter;
    public static final int dt_conf_cloud_record_desciption = R.string.dt_conf_cloud_record_desciption;
    public static final int dt_conf_cloud_record_host_requested_start_record = R.string.dt_conf_cloud_record_host_requested_start_record;
    public static final int dt_conf_cloud_record_no_record = R.string.dt_conf_cloud_record_no_record;
    public static final int dt_conf_cloud_record_request_rejected = R.string.dt_conf_cloud_record_request_rejected;
    public static final int dt_conf_cloud_record_start_record = R.string.dt_conf_cloud_record_start_record;
    public static final int dt_conf_free_chat_interaction = R.string.dt_conf_free_chat_interaction;
    public static final int dt_conf_mozi_chat_close_ban_word_fail = R.string.dt_conf_mozi_chat_close_ban_word_fail;
    public static final int dt_conf_mozi_chat_open_ban_word_fail = R.string.dt_conf_mozi_chat_open_ban_word_fail;
    public static final int dt_conf_start_cloud_record = R.string.dt_conf_start_cloud_record;
    public static final int dt_conf_stop_cloud_record = R.string.dt_conf_stop_cloud_record;
    public static final int dt_conf_video_enhance_noise_close = R.string.dt_conf_video_enhance_noise_close;
    public static final int dt_conf_video_enhance_noise_strong = R.string.dt_conf_video_enhance_noise_strong;
    public static final int dt_conf_video_enhance_noise_weak = R.string.dt_conf_video_enhance_noise_weak;
    public static final int dt_mozi_control_camera_close = R.string.dt_mozi_control_camera_close;
    public static final int dt_mozi_control_camera_open = R.string.dt_mozi_control_camera_open;
    public static final int dt_mozi_grid_mode_four_switched_hint = R.string.dt_mozi_grid_mode_four_switched_hint;
    public static final int dt_mozi_grid_mode_nine_switched_hint = R.string.dt_mozi_grid_mode_nine_switched_hint;
    public static final int dt_switched_to_pip_layout_hint = R.string.dt_switched_to_pip_layout_hint;
    public static final int dt_switched_to_speaker_mode_hint = R.string.dt_switched_to_speaker_mode_hint;
    public static final int icon_videoon_line = R.string.icon_videoon_line;
    public static final int select_end_time = R.string.select_end_time;
    public static final int select_start_time = R.string.select_start_time;
}
