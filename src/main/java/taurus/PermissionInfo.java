/*
 * One permission of a user: its key, its state and sub-state with a description, the version of
 * that state and extra attributes.
 */
package taurus;

import java.util.Map;

public class PermissionInfo {
    public String permissionKey;
    public int state;
    public int subState;
    public String stateDescription;
    public int version;
    public Map<String, String> attributes;
}
