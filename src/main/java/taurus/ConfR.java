/*
 * The app's resource ids (R) under the name ConfR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfR {

    private ConfR() {
    }

    public static final class id {

        private id() {
        }

        public static final int conf_slide_to_accept = R.id.conf_slide_to_accept;
        public static final int conf_status = R.id.conf_status;
        public static final int conf_title = R.id.conf_title;
        public static final int icon_doc = R.id.icon_doc;
        public static final int join_dialog_bg = R.id.join_dialog_bg;
        public static final int join_dialog_close = R.id.join_dialog_close;
        public static final int join_dialog_title = R.id.join_dialog_title;
        public static final int title = R.id.title;
        public static final int tv_owner = R.id.tv_owner;
    }

    public static final class layout {

        private layout() {
        }

        public static final int layout_conf_document_flash_minutes = R.layout.layout_conf_document_flash_minutes;
        public static final int layout_conf_join_password_conf = R.layout.layout_conf_join_password_conf;
    }

    public static final class string {

        private string() {
        }

        public static final int cancel = R.string.cancel;
        public static final int conf_txt_conference_compere_title = R.string.conf_txt_conference_compere_title;
        public static final int conf_txt_terminated = R.string.conf_txt_terminated;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_conf_create_group = R.string.dt_conf_create_group;
        public static final int dt_conf_create_group_confirm = R.string.dt_conf_create_group_confirm;
        public static final int dt_conf_group_back_to_main_conf = R.string.dt_conf_group_back_to_main_conf;
        public static final int dt_conf_join_from_password_title = R.string.dt_conf_join_from_password_title;
        public static final int dt_conf_mozi_leave_conf_message = R.string.dt_conf_mozi_leave_conf_message;
        public static final int dt_conf_owner = R.string.dt_conf_owner;
        public static final int dt_conf_slide_to_join = R.string.dt_conf_slide_to_join;
        public static final int dt_conference_video_running_des_tip = R.string.dt_conference_video_running_des_tip;
        public static final int dt_error_lwp_timeout = R.string.dt_error_lwp_timeout;
        public static final int dt_mozi_conf_locked = R.string.dt_mozi_conf_locked;
        public static final int dt_mozi_confirm_leave_conf = R.string.dt_mozi_confirm_leave_conf;
        public static final int dt_mozi_join_conf_ended_tips = R.string.dt_mozi_join_conf_ended_tips;
        public static final int dt_mozi_join_conf_locked_tips = R.string.dt_mozi_join_conf_locked_tips;
        public static final int dt_mozi_rejoin_change_device_alert_change_action = R.string.dt_mozi_rejoin_change_device_alert_change_action;
    }

    public static final class style {

        private style() {
        }

        public static final int DtTheme_Widget_Dialog_Alert = R.style.DtTheme_Widget_Dialog_Alert;
    }
}
