/*
 * Ranks conference members by a numeric score and gates invite actions on the conference lock.
 * sortMembers builds a score function with createPriorityComparator, which uses getMemberPriority
 * and, when asked, wraps it in applyAttendWeight, then hands it to CollectionUtils4.sortByLongKey.
 * The invite helpers either toast a forbidden message or open the share dialog. dispatchToMembers
 * chooses between batch invite and batch recall from a GrayFeatures check.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

object MemberSortUtils {

    @JvmStatic
    fun sortMembers(session: IConfSession?, list: List<ConfMember>?, speakers: List<ConfMember>?, weightByAttend: Boolean = false) {
        if (CollectionUtils4.isEmpty(list)) {
            return
        }
        CollectionUtils4.sortByLongKey(list, createPriorityComparator(session, speakers, weightByAttend))
    }

    @JvmStatic
    fun hasNotAttendingMember(session: IConfSession?, memberList: List<ConfMember>): Boolean {
        if (CollectionUtils4.isEmpty(memberList)) {
            return false
        }
        for (member in memberList) {
            if (ConfMemberUtils2.isNotAttending(session, member)) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun dispatchToMembers(session: IConfSession?, list: List<ConfMember>?, callback: Callback3<Any>?) {
        if (GrayFeatures.isCallAllRestrictionEnabled(session)) {
            InviteUtils.batchInvite(session, list, callback)
        } else {
            InternalConfUtils.batchRecallMembers(session, list, callback)
        }
    }

    @JvmStatic
    fun showInviteForbiddenTip(session: IConfSession?): Boolean {
        if (ConfUtils3.isConfLocked(session) && session?.self != null) {
            ToastProvider.getProvider().showToast(
                if (ConfUtils3.isHostOfSession(session, true)) AppResources9.string.dt_conf_video_share_forbidden_tips
                else AppResources9.string.dt_conf_disallow_invite_member_tips
            )
            return true
        }
        return false
    }

    @JvmStatic
    fun openMemberPanel(activity: Activity, session: IConfSession?) {
        if (session == null) {
            ToastProvider.getProvider().showToast(AppResources9.string.conf_txt_video_action_fail_toast)
            return
        }
        if (!showInviteForbiddenTip(session)) {
            ShareConfConfirmDialog.show(activity, session)
        }
    }

    private fun createPriorityComparator(session: IConfSession?, speakers: List<ConfMember>?, weightByAttend: Boolean): LongKeyFunction<ConfMember?> {
        // With weightByAttend true, each member is scored first and then weighted. For example, an Active host
        // scores (9 + 1) * 1000 = 10000.
        val baseFunction = LongKeyFunction<ConfMember?> { member -> getMemberPriority(session, speakers, member) }
        if (weightByAttend) {
            return LongKeyFunction<ConfMember?> { member -> applyAttendWeight(baseFunction, member) }
        }
        return baseFunction
    }

    // Self always ranks highest, then sticky time, then the fixed role and state scores below
    private fun getMemberPriority(session: IConfSession?, speakers: List<ConfMember>?, member: ConfMember?): Long {
        if (member == null) {
            return 0L
        }
        if (member.isSelf) {
            return Long.MAX_VALUE
        }
        // A positive sticky time is used as the score itself, so any sticky time above 10 outranks
        // every fixed score below.
        val stickyTime = ConfMemberUtil.getStickyTime(member)
        if (stickyTime > 0L) {
            return stickyTime
        }
        if (member.isAllWatch) {
            return 10L
        }
        if (member.isHost) {
            return 9L
        }
        // Screen publishers and members that ConfUtil treats as host skip the finer ranking and
        // all score 8.
        if (!ConfUtils3.isScreenPublished(member) && !ConfUtil.isHostMember(member, session)) {
            if (ConfMemberUtils2.isMcuSipDevice(member)) {
                return 7L
            }
            if (ConfMemberUtils2.canSpeak(session, member)) {
                return 6L
            }
            if (member.chatState == ConfMember.ChatState.STATE_HAND_UP) {
                return 5L
            }
            if (member.isCohost) {
                return 4L
            }
            if (ConfUtils.hasHostRole(member)) {
                return 3L
            }
            if (speakers != null && speakers.contains(member)) {
                return 2L
            }
            if (member.isMicOpen) {
                return 1L
            }
            return 0L
        }
        return 8L
    }

    // Scales the base score by a weight that depends on the member's attend state
    private fun applyAttendWeight(func: LongKeyFunction<ConfMember?>, member: ConfMember?): Long {
        var applyAsLong = func.applyAsLong(member)
        // Self keeps Long.MAX_VALUE unweighted. Adding 1 first stops a zero score from erasing the
        // weight: a score of 0 becomes 1000 when Active, 100 when Inviting, 10 when InviteFailed
        // and 1 otherwise.
        if (member != null && !member.isSelf) {
            val weight: Long = when (member.attendState) {
                ConfMember.AttendState.Active -> 1000L
                ConfMember.AttendState.Inviting -> 100L
                ConfMember.AttendState.InviteFailed -> 10L
                else -> 1L
            }
            applyAsLong = (applyAsLong + 1L) * weight
        }
        return applyAsLong
    }
}
