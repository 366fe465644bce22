/*
 * Provides a VadMemberNode for the current active speaker, driven by active-member, speaker and
 * member-list callbacks from the ConfSessionApi component. It also drives a self-mute switch. A
 * set of string tags, with this provider's own TAG added on start and removed on stop, is combined
 * with the enabled flag and a minimum member count into one VAD-active state. setVadActive acts
 * only on real transitions of that state. The session state listener re-evaluates the state when
 * the conference reaches Running. Attend-state and member-removed events clear the speaker node
 * when too few members remain, or when the speaker itself leaves.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

class SpeakerNodeProvider : BaseNodeProvider(),
    IConfSession.StateListener,
    ConfSessionApi.MemberActionListener,
    ConfSessionApi.MemberListener {

    companion object {
        const val TAG = "SpeakerNodeProvider"
    }

    /**
     * Recorded only when isSpeakerSupported is true; it then decides in onStateEvent whether a
     * leaving member was the speaker.
     */
    private var speakerUid: String? = null
    private var vadActive = false
    /**
     * Distinct tag names; duplicates are ignored by addTag, and removeTag re-evaluates only when a
     * tag was actually present.
     */
    private val tags = mutableListOf<String>()
    /**
     * Resolved on first use from session, so it must not be touched before attach has run
     * super.attach.
     */
    private val vadService: ConfSessionApi? by lazy {
        session.getComponent(ConfSessionApi::class.java)
    }

    fun addTag(tag: String) {
        if (!tags.contains(tag)) {
            tags.add(tag)
            updateVadState()
        }
    }

    fun removeTag(tag: String) {
        if (tags.remove(tag)) {
            updateVadState()
        }
    }

    private fun updateVadState() {
        var newState = false
        // Example: with three members, one tag and the provider enabled, the new state is true.
        // With two members it stays false whatever the tags.
        if (hasEnoughMembers()) {
            newState = tags.size > 0 && isEnabled()
        }
        setVadActive(newState)
    }

    private fun setVadActive(active: Boolean) {
        // Repeated requests for the current state only log, so mute calls fire once per
        // transition.
        if (active == vadActive) {
            Logger.log(TAG, "activeVadService failed:same")
            return
        }
        this.vadActive = active
        Logger.log(TAG, "activeVadService :$active")
        if (active) {
            // Muting on activation requires both a Running session and a locked VAD service;
            // deactivation unmutes unconditionally.
            if (session.state === IConfSession.ConfState.Running && vadService?.isLocked() == true) {
                Logger.log(TAG, "active vad service")
                vadService?.setSelfMuted(true)
            }
        } else {
            Logger.log(TAG, "inactive vad service")
            vadService?.setSelfMuted(false)
        }
    }

    override fun attach(confSession: IConfSession) {
        super.attach(confSession)
        confSession.addStateListener(this)
        vadService?.addMemberListener(this)
    }

    override fun onReset() {
        super.onReset()
        session.removeStateListener(this)
        vadService?.removeMemberListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Its own TAG keeps VAD active for as long as the provider is started, provided the other
        // conditions hold.
        addTag(TAG)
    }

    override fun onStop() {
        super.onStop()
        removeTag(TAG)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        updateVadState()
    }

    override fun isEnabled(): Boolean {
        // When isVadSupported is false, the member count plays no part in being enabled.
        if (!isVadSupported) {
            return super.isEnabled()
        }
        return super.isEnabled() && hasEnoughMembers()
    }

    override fun onMemberAction(oldMember: ConfMember?, newMember: ConfMember?, activeUid: String?) {
        createSpeakerNode((newMember))
    }

    private fun createSpeakerNode(newMember: ConfMember?) {
        if (newMember != null) {
            Logger.log(TAG, "[onActiveMemberChange] " + newMember.uid)
            // The local member and the member already shown are skipped, so repeated callbacks for
            // the same speaker create no new node.
            if (!newMember.isSelf && newMember != this.node?.member) {
                this.node = VadMemberNode(session, newMember, "vad")
                if (isSpeakerSupported) {
                    this.speakerUid = newMember.uid
                }
                notifyNodeChanged()
                Logger.log(TAG, "[onActiveMemberChange] create new vad node")
            }
        } else {
            this.node = null
            // Clearing passes false to notifyNodeChanged, unlike creation, which uses the default
            // call.
            notifyNodeChanged(false)
            Logger.log(TAG, "[onActiveMemberChange] speaker is null")
        }
    }

    override fun onMemberChanged(oldMember: ConfMember?, newMember: ConfMember?) {
        createSpeakerNode(newMember)
    }

    override fun onMembersChanged(members: List<ConfMember>?) {
        if (members.isNullOrEmpty()) {
            node = null
            notifyNodeChanged(false)
            Logger.log(TAG, "[onActiveMemberChange] speaker is null")
        } else {
            // Only the first member of the list is considered, and only when no speaker node is
            // held and the VAD service knows that member.
            if (node == null && vadService!!.hasMember(members[0])) {
                createSpeakerNode(members[0])
            }
        }
    }

    override fun onMemberRemoved(member: ConfMember) {
        super.onMemberRemoved(member)
        checkSpeakerActive()
    }

    /**
     * Returns true when it cleared the node for having three or fewer members (e.g. a count of 2),
     * letting onStateEvent stop early.
     */
    private fun checkSpeakerActive(): Boolean {
        if (!hasEnoughMembers()) {
            node = null
            notifyNodeChanged()
            return true
        }
        return false
    }

    private fun hasEnoughMembers(): Boolean {
        // Strictly more than two members are needed: a count of 3 passes, 2 fails.
        return session.eventDispatcher.getMemberCount() > 2
    }

    override fun onStateEvent(event: ConfMember.StateChangeEvent) {
        super.onStateEvent(event)
        if (event.type === ConfMember.StateType.Attend) {
            val attendState = event.member.attendState
            if (attendState !== ConfMember.AttendState.Active) {
                if (checkSpeakerActive()) {
                    return
                }
                // Without the speaker flag, the leaving member is matched against the held node's
                // member; with it, it is matched against the recorded speakerUid.
                if (!isSpeakerSupported) {
                    if (node != null && node?.member == event.member
                    ) {
                        node = null
                        notifyNodeChanged()
                    }
                } else {
                    if (speakerUid != null && speakerUid == event.member.uid
                    ) {
                        node = null
                        notifyNodeChanged()
                    }
                }
            }
        }
    }

    override fun onStateChange(oldStatus: IConfSession.ConfState?, newStatus: IConfSession.ConfState?) {
        // Only the transition to Running re-evaluates the VAD state.
        if (newStatus === IConfSession.ConfState.Running) {
            updateVadState()
        }
    }

    /**
     * Both flags are read once on first access and stay fixed afterwards.
     */
    private val isSpeakerSupported: Boolean by lazy() { ConferenceFeatureFlags.isFixSpeakerLeaveConf() }
    private val isVadSupported: Boolean by lazy() { ConferenceFeatureFlags.isDisableSpeakerNodeProviderInP2p() }

    override fun getName(): String =
        "SpeakerNodeProvider"
    override fun getPriority(): Int =
        7
}
