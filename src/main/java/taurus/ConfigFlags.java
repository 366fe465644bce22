/*
 * The app's resource ids (R) under the name ConfigFlags, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfigFlags {

    private ConfigFlags() {
    }

    public static final class string {

        private string() {
        }

        public static final int debug_env_config_class_name = R.string.debug_env_config_class_name;
        public static final int default_home_page_tag = R.string.default_home_page_tag;
        public static final int enable_gaea_config = R.string.enable_gaea_config;
    }
}
