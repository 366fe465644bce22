/*
 * The app's resource ids (R) under the name TeleConfResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class TeleConfResources {

    private TeleConfResources() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int dt_audio_conf_ongoing_notification = R.string.dt_audio_conf_ongoing_notification;
        public static final int dt_audio_talk_ongoing_notification = R.string.dt_audio_talk_ongoing_notification;
        public static final int dt_conf_click_to_going = R.string.dt_conf_click_to_going;
        public static final int dt_video_conf_ongoing_notification = R.string.dt_video_conf_ongoing_notification;
        public static final int dt_video_talk_ongoing_notification = R.string.dt_video_talk_ongoing_notification;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int conf_txt_already_terminated = R.string.conf_txt_already_terminated;
        public static final int conf_txt_cannot_connected = R.string.conf_txt_cannot_connected;
        public static final int conf_txt_click_redail = R.string.conf_txt_click_redail;
        public static final int conf_txt_conferenc_compere_umute_everyone = R.string.conf_txt_conferenc_compere_umute_everyone;
        public static final int conf_txt_conference_compere_mute_everyone = R.string.conf_txt_conference_compere_mute_everyone;
        public static final int conf_txt_enter_be_muted_mine = R.string.conf_txt_enter_be_muted_mine;
        public static final int conf_txt_enter_be_unmuted_mine = R.string.conf_txt_enter_be_unmuted_mine;
        public static final int conf_txt_enter_mute_mode = R.string.conf_txt_enter_mute_mode;
        public static final int conf_txt_enter_prompt = R.string.conf_txt_enter_prompt;
        public static final int conf_txt_guide_add_member_tip = R.string.conf_txt_guide_add_member_tip;
        public static final int conf_txt_hang_up = R.string.conf_txt_hang_up;
        public static final int conf_txt_in_other_confs = R.string.conf_txt_in_other_confs;
        public static final int conf_txt_kicked_out = R.string.conf_txt_kicked_out;
        public static final int conf_txt_kickedout = R.string.conf_txt_kickedout;
        public static final int conf_txt_leave_mute_mode = R.string.conf_txt_leave_mute_mode;
        public static final int conf_txt_leave_prompt = R.string.conf_txt_leave_prompt;
        public static final int conf_txt_no_answer = R.string.conf_txt_no_answer;
        public static final int conf_txt_noise_prompt = R.string.conf_txt_noise_prompt;
        public static final int conf_txt_noise_prompt_mine = R.string.conf_txt_noise_prompt_mine;
        public static final int conf_txt_power_off = R.string.conf_txt_power_off;
        public static final int conf_txt_redailing_ongoing = R.string.conf_txt_redailing_ongoing;
        public static final int conf_txt_refuse = R.string.conf_txt_refuse;
        public static final int conf_txt_someone_entered = R.string.conf_txt_someone_entered;
        public static final int conf_txt_someone_invited = R.string.conf_txt_someone_invited;
        public static final int conf_txt_someone_leaved = R.string.conf_txt_someone_leaved;
        public static final int conf_txt_terminated = R.string.conf_txt_terminated;
    }

    public static final class layout {

        private layout() {
        }

        public static final int layout_tele_conf_security_anti_fraud_remind = R.layout.layout_tele_conf_security_anti_fraud_remind;
    }

    public static final class string {

        private string() {
        }

        public static final int dt_conf_calling_member_count = R.string.dt_conf_calling_member_count;
        public static final int dt_lv_live_voip_ongoing = R.string.dt_lv_live_voip_ongoing;
    }
}
