/*
 * The app's strings (R.string) under the name ConfStringIds, as the code of package taurus names them; each field is
 * the R.string field of the same name. No instances.
 */
package taurus;

public final class ConfStringIds {

    private ConfStringIds() {
    }

    public static final int and_conf_camera_permission_warn_tip = R.string.and_conf_camera_permission_warn_tip;
    public static final int and_conf_voip_record_permission_warn_tip_2 = R.string.and_conf_voip_record_permission_warn_tip_2;
}
