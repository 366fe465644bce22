/*
 * Tracks which conference member everyone is made to watch and notifies listeners of each change.
 * When the session starts running, the state is seeded from the session's current speaker. After
 * that, Focus commands arrive through a publish listener that is registered in onRunning and
 * removed in onEnded. Each command resolves to the member whose session id equals the target's
 * participant id, or to null, which clears the state. updateAllWatch replaces the stored state,
 * moves the allWatch flag from the old member to the new one, then calls every listener with both
 * states.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.mozisdk.conf.ConfCommand
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.UserAgent
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 视频会议全员看见扩展管理器
 */
class AllWatchManager : SessionExtra() {

    /**
     * Null only before the first update. After that it always holds a state, whose member may be
     * null.
     */
    var allWatchState: AllWatchState? = null
    private val listeners: MutableList<AllWatchListener> = CopyOnWriteArrayList<AllWatchListener>()
    /**
     * Calls with a null session or command are dropped without changing the state.
     */
    private val receiver = object : ConfCommandHandler(ConfCommand.CommandType.Focus) {
        override fun handle(session: IConfSession?, command: ConfCommand?) {
            if (session == null || command == null) {
                return
            }
            DebugLog.logDebug("SessionExtra", "[onReceive] receive allWatch command:" + command.getContent())
            val agent: UserAgent? = FocusCommands.parseTarget(command)
            var member: ConfMember? = null
            // A missing target or an empty participantId clears the state. A target that matches
            // no member also ends with a null member, which clears it too.
            if (agent != null && !TextUtils.isEmpty(agent.participantId)) {

                member = session.findMember(object : Filter3<ConfMember> {
                    override fun filter(m: ConfMember): Boolean {
                        if (this@AllWatchManager.isSameParticipant(agent, m)) {
                            return true
                        } else {
                            return false
                        }
                    }
                })
                DebugLog.logDebug("SessionExtra", "[onReceive] allWatch member=" + (if (member != null) member.getUid() else "null"))
            } else {
                DebugLog.logDebug("SessionExtra", "[onReceive] clear allWatch")
            }

            // Changes are stamped with server time, not the device clock.
            this@AllWatchManager.updateAllWatch(member, ServerTime.getServerTimeMillis())
        }
    }

    public fun addListener(l: AllWatchListener?) {
        // Null and duplicate listeners are ignored. The CopyOnWriteArrayList lets listeners be
        // added or removed while a notification loop is running.
        if (l != null && !this.listeners.contains(l)) {
            this.listeners.add(l)
        }
    }

    public fun removeListener(l: AllWatchListener?) {
        if (l != null) {
            this.listeners.remove(l)
        }
    }

    /**
     * The old member is cleared before the new one is flagged. Example: if member A is
     * re-selected, A gets false and then true, so A stays flagged.
     */
    private fun updateAllWatch(member: ConfMember?, serverTime: Long?) {
        val previous: AllWatchState? = this.allWatchState
        this.allWatchState = AllWatchState(member, serverTime)

        previous?.let {
            previous.member?.setAllWatch(false)
        }

        this.allWatchState?.let {
            allWatchState?.member?.setAllWatch(true)
        }

        // On the first update, previous is null.
        for (listener: AllWatchListener in this.listeners) {
            listener.onAllWatchChanged(previous, this.allWatchState)
        }
    }

    /**
     * Seeds the state from the session's current speaker and its start time before registering the
     * receiver, so later commands override the seed.
     */
    override protected fun onRunning() {
        super.onRunning()

        // 从会话中重新获取当前全员看见状态
        this.updateAllWatch(ConfMemberUtil.getSpeaker(this.session), ConfMemberUtil.getSpeakerStartTime(this.session))
        this.session?.addPublishListener(this.receiver)
    }

    /**
     * Once the receiver is removed, no more Focus commands are handled. The last state and member
     * flags are left as they are.
     */
    override protected fun onEnded() {
        super.onEnded()
        this.session?.removePublishListener(this.receiver)
    }

    /**
     * A match means the member's session id equals the target's participant id.
     */
    private fun isSameParticipant(agent: UserAgent, m: ConfMember): Boolean {
        return TextUtils.equals(m.getSessionId(), agent.participantId)
    }

    companion object {

        /**
         * 获取视频全员看见扩展管理器
         *
         * @param session 会议会话
         * @return 全员看见扩展管理器
         */
        @JvmStatic
        fun fromSession(session: IConfSession?): AllWatchManager? {
            // Looks up the AllWatchManager instance attached to the given session by class.
            return SessionExtra.getExtra(session, AllWatchManager::class.java)
        }
    }
}
