/*
 * One permission of a user: its key, its state and sub-state with a description, the version of
 * that state and extra attributes.
 */
package taurus;

import java.util.Map;
import java.util.Objects;

public class PermissionInfo {
    public String permissionKey;
    public int state;
    public int subState;
    public String stateDescription;
    public int version;
    public Map<String, String> attributes;
    /**
     * When this state was set (MeetingGroupServiceImpl copies it into AskHelpEvent). No server
     * model in the tree carries such a time, so it stays 0 unless a producer sets it.
     */
    public long timestamp;

    /**
     * States 1 and 2 are the held (admitted) states and 3 the rejected one, as the waiting room
     * reads them (WaitingRoomManager, TeleVideoConfWaitingPresenter); 0 is a request not yet
     * answered (CloudRecordManager).
     */
    public boolean isGranted() {
        return state == 1 || state == 2;
    }

    /** True when both are null, or both hold the same key, states, description, version and attributes. */
    public static boolean isSame(PermissionInfo a, PermissionInfo b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.state == b.state && a.subState == b.subState && a.version == b.version
                && Objects.equals(a.permissionKey, b.permissionKey)
                && Objects.equals(a.stateDescription, b.stateDescription)
                && Objects.equals(a.attributes, b.attributes);
    }
}
