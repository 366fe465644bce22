/*
 * The app's strings (R.string) under the name DtStrings, as the code of package taurus names them; each field is
 * the R.string field of the same name. No instances.
 */
package taurus;

public final class DtStrings {

    private DtStrings() {
    }

    public static final int dt_common_agree = R.string.dt_common_agree;
    public static final int dt_common_go_setting = R.string.dt_common_go_setting;
    public static final int dt_conf_apply_cancel_mute_check = R.string.dt_conf_apply_cancel_mute_check;
    public static final int dt_conf_apply_cancel_mute_num = R.string.dt_conf_apply_cancel_mute_num;
    public static final int dt_conf_apply_cancel_mute_tips = R.string.dt_conf_apply_cancel_mute_tips;
    public static final int dt_conf_cloud_record_setting_auto_record_started = R.string.dt_conf_cloud_record_setting_auto_record_started;
    public static final int dt_conf_group_ask_help_count = R.string.dt_conf_group_ask_help_count;
    public static final int dt_conf_group_ask_help_user = R.string.dt_conf_group_ask_help_user;
    public static final int dt_conf_group_back_to_main_conf = R.string.dt_conf_group_back_to_main_conf;
    public static final int dt_conf_group_back_to_main_conf_auto_tips = R.string.dt_conf_group_back_to_main_conf_auto_tips;
    public static final int dt_conf_group_invite_tips = R.string.dt_conf_group_invite_tips;
    public static final int dt_conf_group_open_tips = R.string.dt_conf_group_open_tips;
    public static final int dt_conf_group_timeout_tips = R.string.dt_conf_group_timeout_tips;
    public static final int dt_conf_remote_poor_network = R.string.dt_conf_remote_poor_network;
    public static final int dt_conf_request_cellular_in_wifi = R.string.dt_conf_request_cellular_in_wifi;
    public static final int dt_conf_use_cellular_in_wifi = R.string.dt_conf_use_cellular_in_wifi;
    public static final int dt_conf_use_cellular_video_in_wifi = R.string.dt_conf_use_cellular_video_in_wifi;
    public static final int dt_conf_video_network_poor_action = R.string.dt_conf_video_network_poor_action;
    public static final int dt_conf_video_network_poor_tips = R.string.dt_conf_video_network_poor_tips;
    public static final int dt_conf_waiting_room_remind_action_admit = R.string.dt_conf_waiting_room_remind_action_admit;
    public static final int dt_conf_waiting_room_remind_action_check_details = R.string.dt_conf_waiting_room_remind_action_check_details;
    public static final int dt_conf_waiting_room_remind_message_enter_room = R.string.dt_conf_waiting_room_remind_message_enter_room;
    public static final int dt_conf_waiting_room_remind_message_member = R.string.dt_conf_waiting_room_remind_message_member;
    public static final int dt_conference_join_title = R.string.dt_conference_join_title;
}
