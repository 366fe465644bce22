/*
 * The app's resource ids (R) under the name Res, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class Res {

    private Res() {
    }

    public static final class raw {

        private raw() {
        }

        public static final int calling_suf = R.raw.calling_suf;
        public static final int incoming = R.raw.incoming;
    }

    public static final class string {

        private string() {
        }

        public static final int and_conference_member_state_des = R.string.and_conference_member_state_des;
        public static final int conf_txt_video_call_ending = R.string.conf_txt_video_call_ending;
        public static final int conf_txt_video_conf_ending = R.string.conf_txt_video_conf_ending;
        public static final int conference_choose_limit = R.string.conference_choose_limit;
        public static final int dt_conf_video_bluetooth_output_tips = R.string.dt_conf_video_bluetooth_output_tips;
        public static final int dt_conf_video_callee_version_unsupport = R.string.dt_conf_video_callee_version_unsupport;
        public static final int dt_conf_video_kickout_by_host = R.string.dt_conf_video_kickout_by_host;
        public static final int dt_conf_video_receive_mute_all_tips = R.string.dt_conf_video_receive_mute_all_tips;
        public static final int dt_conf_video_receive_unmute_all_tips = R.string.dt_conf_video_receive_unmute_all_tips;
        public static final int dt_conference_low_volume_toast = R.string.dt_conference_low_volume_toast;
        public static final int dt_conference_select_member_title = R.string.dt_conference_select_member_title;
        public static final int dt_conference_video_weak_net_warn = R.string.dt_conference_video_weak_net_warn;
        public static final int dt_conference_voip_local_reject_title = R.string.dt_conference_voip_local_reject_title;
        public static final int dt_conference_voip_remote_is_blacked_title_v2 = R.string.dt_conference_voip_remote_is_blacked_title_v2;
        public static final int dt_conference_voip_remote_is_reject_title = R.string.dt_conference_voip_remote_is_reject_title;
    }
}
