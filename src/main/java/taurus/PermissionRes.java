/*
 * The app's resource ids (R) under the name PermissionRes, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class PermissionRes {

    private PermissionRes() {
    }

    public static final class string {

        private string() {
        }

        public static final int honor_permission_sure = R.string.honor_permission_sure;
        public static final int honor_permission_tip = R.string.honor_permission_tip;
        public static final int honor_permission_title = R.string.honor_permission_title;
        public static final int honor_permission_wait = R.string.honor_permission_wait;
    }
}
