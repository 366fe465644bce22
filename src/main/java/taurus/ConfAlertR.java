/*
 * The app's resource ids (R) under the name ConfAlertR, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfAlertR {

    private ConfAlertR() {
    }

    public static final class string {

        private string() {
        }

        public static final int dt_alpha_media_node_crash_need_restart = R.string.dt_alpha_media_node_crash_need_restart;
        public static final int dt_common_i_know = R.string.dt_common_i_know;
        public static final int dt_conf_room_tip = R.string.dt_conf_room_tip;
        public static final int dt_conf_you_have_been_set_to_host = R.string.dt_conf_you_have_been_set_to_host;
        public static final int dt_conf_you_have_been_set_to_host_by_host_leave = R.string.dt_conf_you_have_been_set_to_host_by_host_leave;
    }
}
