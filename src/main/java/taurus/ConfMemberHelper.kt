/*
 * Picks the member a floating conference window follows (FloatingNodeProvider): the focused
 * member while it is a remote member in the meeting, else the first such member, else the local
 * member; isEligible says whether a member may be followed at all.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

object ConfMemberHelper {

    /** A remote member who is in the meeting. */
    @JvmStatic
    fun isEligible(member: ConfMember?): Boolean {
        return member != null && !member.isSelf && member.attendState == ConfMember.AttendState.Active
    }

    @JvmStatic
    fun currentMember(session: IConfSession?): ConfMember? {
        session ?: return null
        val focused = FocusController.forSession(session)?.focusMember
        if (isEligible(focused)) {
            return focused
        }
        return session.findMember(Filter3 { isEligible(it) }) ?: session.self
    }
}
