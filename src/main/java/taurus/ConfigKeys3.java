/*
 * The app's resource ids (R) under the name ConfigKeys3: the OA config strings that ConfigResolver
 * reads, in the nested class oa; each field is the R field of the same name. No instances.
 */
package taurus;

public final class ConfigKeys3 {

    private ConfigKeys3() {
    }

    public static final class oa {

        private oa() {
        }

        public static final int enable_oa_home_page_map = R.string.enable_oa_home_page_map;
        public static final int is_global_container_ua = R.string.is_global_container_ua;
    }
}
