/*
 * The user's permission for one visibility/feature code (for example CREATE_GROUP_CHAT): whether it
 * is granted, and the tip shown when it is not.
 */
package taurus;

public class PermissionRecord {

    private final String code;
    private final boolean granted;
    private final String tip;

    public PermissionRecord(String code, boolean granted, String tip) {
        this.code = code;
        this.granted = granted;
        this.tip = tip;
    }

    public String getCode() {
        return code;
    }

    public boolean isGranted() {
        return granted;
    }

    public String getTip() {
        return tip;
    }
}
