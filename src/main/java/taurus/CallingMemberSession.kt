/*
 * Tracks the members the local user is calling right now: members whose attend state is Inviting
 * and whose caller uid equals the self uid. getInstance gives one instance per session. The list
 * is first filled when the session starts calling, or on running if calling was never seen, and is
 * then kept current by the member listener this class registers. Every add or remove that changes
 * the list notifies each CallingMembersListener with the list itself, and onEnded unregisters the
 * member listener.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import java.util.concurrent.CopyOnWriteArrayList

class CallingMemberSession : SessionExtra(), IConfSession.MemberListener {
    companion object {
        @JvmStatic
        fun getInstance(session: IConfSession): CallingMemberSession {
            return SessionExtra.getExtra(session, CallingMemberSession::class.java) as CallingMemberSession
        }
    }

    /**
     * Set on calling, so that onRunning does not fill the list and register the member listener a
     * second time.
     */
    private var started = false
    /**
     * Listeners receive this same list, not a copy, so they see later changes too.
     */
    val callingMembers = mutableListOf<ConfMember>()
    /**
     * Iteration runs over a snapshot, so a listener may add or remove itself while being notified.
     */
    private val listeners = CopyOnWriteArrayList<CallingMembersListener>()

    override fun onCalling() {
        super.onCalling()

        started = true
        refreshCallingMembers()
    }

    override fun onRunning() {
        super.onRunning()
        if (!started) {
            refreshCallingMembers()
        }
    }

    private fun refreshCallingMembers() {
        initCallingMembers()
        session.addMemberListener(this)
    }

    /**
     * Adds every inviting member that is not already listed, then notifies once, and only if the
     * list is non-empty afterwards.
     */
    private fun initCallingMembers() {
        session.filterMembers { member ->
            if (isInvitingMember(member)) {
                if (!callingMembers.contains(member)) {
                    callingMembers.add(member)
                }
                return@filterMembers true
            }
            return@filterMembers false
        }

        if (callingMembers.isNotEmpty()) {
            TraceUtil.log("SessionExtra", "intiCallingMembers size=${callingMembers.size}")
            notifyListeners()
        }
    }

    fun hasCallingMembers(): Boolean {
        return callingMembers.isNotEmpty()
    }

    fun addListener(listener: CallingMembersListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: CallingMembersListener) {
        listeners.remove(listener)
    }

    override fun onMemberAdd(member: ConfMember?) {
        if (member != null && isInvitingMember(member)) {
            addCallingMember(member)
        }
    }

    override fun onMemberRemove(member: ConfMember?) {
        if (member != null) {
            removeCallingMember(member)
        }
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        // Only attend-state changes can move a member into or out of Inviting, so other state
        // types are ignored. A member that is no longer inviting is removed, which does nothing
        // when it was not listed.
        if (event?.type == ConfMember.StateType.Attend ||
            event?.type == ConfMember.StateType.AttendSubStatus) {
            val member = event.member
            if (member != null) {
                if (isInvitingMember(member)) {
                    addCallingMember(member)
                } else {
                    removeCallingMember(member)
                }
            }
        }
    }

    private fun isSelfUid(uid: String?): Boolean {
        // A null or empty uid is never treated as self.
        if (uid.isNullOrEmpty()) {
            return false
        }
        return uid == session?.self?.uid
    }

    private fun isInvitingMember(member: ConfMember): Boolean {
        // Both conditions are required, so for example an Inviting member called by another user
        // is not tracked.
        return member.attendState == ConfMember.AttendState.Inviting &&
                isSelfUid(member.getCallerUserId())
    }

    private fun addCallingMember(member: ConfMember) {
        // Duplicates are skipped, so listeners fire only when the list really changes.
        if (!callingMembers.contains(member)) {
            TraceUtil.log("SessionExtra", "addCallingMember uid=${member.uid}")
            callingMembers.add(member)
            notifyListeners()
        }
    }

    private fun removeCallingMember(member: ConfMember) {
        if (callingMembers.remove(member)) {
            TraceUtil.log("SessionExtra", "removeCallingMember uid=${member.uid}")
            notifyListeners()
        }
    }

    private fun notifyListeners() {
        for (listener in listeners) {
            listener.onCallingMembersChanged(callingMembers)
        }
    }

    override fun onEnded() {
        super.onEnded()
        session?.removeMemberListener(this)
    }

    interface CallingMembersListener {
        fun onCallingMembersChanged(callingMembers: List<ConfMember>)
    }
}
