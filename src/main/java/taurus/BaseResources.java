/*
 * The app's resource ids (R) under the name BaseResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class BaseResources {

    private BaseResources() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int dt_permission_never_ask_message = R.string.dt_permission_never_ask_message;
        public static final int dt_permission_read_external_storage = R.string.dt_permission_read_external_storage;
        public static final int dt_permission_write_external_storage = R.string.dt_permission_write_external_storage;
    }

    public static final class color {

        private color() {
        }

        public static final int ui_common_overlay_color = R.color.ui_common_overlay_color;
    }
}
