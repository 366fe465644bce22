/*
 * The app's resource ids (R) under the name R3, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class R3 {

    private R3() {
    }

    public static final class string {

        private string() {
        }

        public static final int response_code_error_default = R.string.response_code_error_default;
        public static final int response_code_error_server = R.string.response_code_error_server;
        public static final int response_tip_error_default = R.string.response_tip_error_default;
        public static final int response_tip_error_server = R.string.response_tip_error_server;
        public static final int response_tip_request_in_bg = R.string.response_tip_request_in_bg;
        public static final int response_tip_request_network_error = R.string.response_tip_request_network_error;
        public static final int response_tip_request_over_time = R.string.response_tip_request_over_time;
    }
}
