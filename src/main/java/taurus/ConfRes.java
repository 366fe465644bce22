/*
 * The app's resource ids (R) under the name ConfRes, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfRes {

    private ConfRes() {
    }

    public static final class ColorRes {

        private ColorRes() {
        }

        public static final int uidic_global_color_c11_1 = R.color.uidic_global_color_c11_1;
    }

    public static final class StringRes {

        private StringRes() {
        }

        public static final int cancel = R.string.cancel;
        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_conf_callselect_btn_make_call = R.string.dt_conf_callselect_btn_make_call;
        public static final int dt_conference_get_number_error = R.string.dt_conference_get_number_error;
        public static final int dt_conference_nav_to_settings = R.string.dt_conference_nav_to_settings;
        public static final int dt_conference_office_number = R.string.dt_conference_office_number;
        public static final int dt_conference_single_normalcall_card_one = R.string.dt_conference_single_normalcall_card_one;
        public static final int dt_conference_single_normalcall_card_other = R.string.dt_conference_single_normalcall_card_other;
        public static final int dt_conference_start_syscall_msg_title = R.string.dt_conference_start_syscall_msg_title;
        public static final int dt_conference_syscall_make_fail = R.string.dt_conference_syscall_make_fail;
        public static final int icon_simcard_one = R.string.icon_simcard_one;
        public static final int icon_simcard_two = R.string.icon_simcard_two;
    }
}
