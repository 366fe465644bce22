/*
 * Decides whether a member's failed invitation should show a blocking reason. The reason text is
 * returned only when the member's invite failed with sub-code 4 and the session's InviteTracker
 * records a failed invite for that member's user id; otherwise the result is an empty string.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class MemberInviteUtils {
    public static boolean isUserBlocked(IConfSession iConfSession, ConfMember confMember) {
        if (iConfSession == null || confMember == null) {
            return false;
        }
        // With no tracker for the session, the member is not treated as blocked.
        InviteTracker inviteTracker = InviteTracker.get(iConfSession);
        return inviteTracker != null && inviteTracker.isInviteFailed(confMember.getAgent().userId);
    }

    public static String getInviteFailReason(IConfSession iConfSession, ConfMember confMember) {
        String emptyReason = "";
        if (confMember == null) {
            return emptyReason;
        }
        if (confMember.getAttendState() != ConfMember.AttendState.InviteFailed || confMember.getSubCode() != 4 || !isUserBlocked(iConfSession, confMember)) {
            return emptyReason;
        }
        return ConfTextHelper.getPdpErrorText(confMember);
    }
}
