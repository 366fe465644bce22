/*
 * The app's resource ids (R) under the name ConfUiResources, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ConfUiResources {

    private ConfUiResources() {
    }

    public static final class id {

        private id() {
        }

        public static final int verify_code_edit = R.id.verify_code_edit;
    }

    public static final class layout {

        private layout() {
        }

        public static final int teleconf_layout_mozi_trans_device_verify_dialog = R.layout.teleconf_layout_mozi_trans_device_verify_dialog;
    }

    public static final class string {

        private string() {
        }

        public static final int dt_common_cancel = R.string.dt_common_cancel;
        public static final int dt_common_confirm = R.string.dt_common_confirm;
    }
}
