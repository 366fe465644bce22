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
     * A request not yet answered (isRequesting): its readers take the members it matches as the
     * ones asking (ApplySpeakBehavior's requesting list, approve/deny all, a meeting group's help
     * requests). States 1 and 2 are the held (admitted) states and 3 the rejected one, as the
     * waiting room reads them (WaitingRoomManager, TeleVideoConfWaitingPresenter); 0 is a request
     * not yet answered (CloudRecordManager).
     */
    public boolean isGranted() {
        return isRequesting();
    }

    /**
     * A request of the member (state 0) that no host has answered yet; an invitation of the host
     * is pending under state 0 with subState 2 (the subState that withdraws invitations).
     */
    public boolean isRequesting() {
        return state == 0 && subState != 2;
    }

    /** The same test as isRequesting, under the name the cloud record host side uses. */
    public boolean isRequested() {
        return isRequesting();
    }

    /** A host's invitation (state 0, subState 2) that the member has not answered yet. */
    public boolean isInvited() {
        return state == 0 && subState == 2;
    }

    /** The request or invitation ended in the permission being held (state 1 or 2). */
    public boolean isAcknowledged() {
        return state == 1 || state == 2;
    }

    /**
     * Refused by a host: state 3 with subState 3, the subState a host's rejection sends. A
     * member's own cancellation (1) or declined invitation (4) is not a refusal.
     */
    public boolean isRejected() {
        return state == 3 && subState == 3;
    }

    /** The same test as isRejected, under the name the speaker request flow uses. */
    public boolean isDenied() {
        return isRejected();
    }

    /** The permission key under its short name. */
    public String getName() {
        return permissionKey;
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
