/*
 * The app's resource ids (R) under the name AppResources12, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class AppResources12 {

    private AppResources12() {
    }

    public static final class StringResources {

        private StringResources() {
        }

        public static final int black_url_tip = R.string.black_url_tip;
        public static final int foundation_miniapp_ids = R.string.foundation_miniapp_ids;
        public static final int js_api_response_app_not_exist = R.string.js_api_response_app_not_exist;
        public static final int js_api_response_create_conversation_error = R.string.js_api_response_create_conversation_error;
        public static final int js_api_response_illegal_invoke = R.string.js_api_response_illegal_invoke;
        public static final int js_api_response_network_error = R.string.js_api_response_network_error;
        public static final int js_api_response_no_permission = R.string.js_api_response_no_permission;
        public static final int js_api_response_params_invalid = R.string.js_api_response_params_invalid;
        public static final int js_api_response_server_response_error = R.string.js_api_response_server_response_error;
        public static final int js_api_response_unknown_error = R.string.js_api_response_unknown_error;
        public static final int js_api_response_user_cancel = R.string.js_api_response_user_cancel;
        public static final int lightapp_open_link_low_version_tip = R.string.lightapp_open_link_low_version_tip;
        public static final int taurus_path_action = R.string.taurus_path_action;
        public static final int web_error_app_not_exist = R.string.web_error_app_not_exist;
    }

    public static final class layout {

        private layout() {
        }

        public static final int web_h5_fragment = R.layout.web_h5_fragment;
    }
}
