/*
 * The app's resource ids (R) under the name ConfControlR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfControlR {

    private ConfControlR() {
    }

    public static final class id {

        private id() {
        }

        public static final int mute_all_checkbox = R.id.mute_all_checkbox;
    }

    public static final class layout {

        private layout() {
        }

        public static final int layout_conf_mute_all_tip = R.layout.layout_conf_mute_all_tip;
    }

    public static final class string {

        private string() {
        }

        public static final int cancel = R.string.cancel;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_not_now = R.string.dt_common_not_now;
        public static final int dt_conf_force_mute_all = R.string.dt_conf_force_mute_all;
        public static final int dt_conf_mute_all = R.string.dt_conf_mute_all;
        public static final int dt_conf_room_tip = R.string.dt_conf_room_tip;
        public static final int dt_conf_stop_screen_share = R.string.dt_conf_stop_screen_share;
        public static final int dt_conf_stop_screen_share_confirm = R.string.dt_conf_stop_screen_share_confirm;
        public static final int dt_conf_stop_screen_share_tips = R.string.dt_conf_stop_screen_share_tips;
        public static final int dt_mozi_select_engine_alert_title = R.string.dt_mozi_select_engine_alert_title;
    }
}
