/*
 * The app's resource ids (R) under the name ConfigKeys5: the config strings that ConfigResolver reads
 * and the JS API messages, in the nested class ConfigKey2; each field is the R field of the same name.
 * No instances.
 */
package taurus;

public final class ConfigKeys5 {

    private ConfigKeys5() {
    }

    public static final class ConfigKey2 {

        private ConfigKey2() {
        }

        public static final int foundation_miniapp_ids = R.string.foundation_miniapp_ids;
        public static final int js_api_response_params_invalid = R.string.js_api_response_params_invalid;
        public static final int jsapi_authRequired = R.string.jsapi_authRequired;
        public static final int taurus_host = R.string.taurus_host;
        public static final int taurus_path = R.string.taurus_path;
        public static final int taurus_path_action = R.string.taurus_path_action;
        public static final int web_can_query_package = R.string.web_can_query_package;
        public static final int web_screenshot_configurable = R.string.web_screenshot_configurable;
    }
}
