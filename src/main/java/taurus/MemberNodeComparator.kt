/*
 * Keeps each subscribed stream's priority current as members change, and sorts streams by that
 * priority. Member events from the session and from the ConfSessionApi component, host changes and
 * the SpeakerModeVad setting all lead to updateNodePriority. That method recomputes a node's
 * SortKey through NodePriorityCalculator and notifies the node manager when the key differs. Recent
 * speakers are also offered to nodeHelper. init must run before events arrive, because it sets
 * layoutManager, speakerModule and the flags these paths read.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayLayoutManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class MemberNodeComparator : MemberNodeManager.NodeComparator(), IConfSession.MemberListener, ConfSessionApi.MemberListener, SettingChangeListener {
    private val nodeHelper: HotZoneMemberNodeManager by lazy { HotZoneMemberNodeManager(this@MemberNodeComparator.session) }
    /**
     * When true, updateNodePriority compares whole keys, so a change in the secondary value alone
     * still notifies. When false, only the primary value counts.
     */
    private var isSelfHost: Boolean = false
    private var layoutManager: DisplayLayoutManager? = null
    private val vadSupported: Boolean by lazy { ConferenceFeatureFlags.isFixPriorSpeakerSwitch() }
    /**
     * Defaults to true, and init overwrites it from the stored setting when vadSupported holds.
     * While false, refreshMemberPriority returns before doing anything.
     */
    private var priorSpeakerEnabled: Boolean = true
    private val priorSpeakerSupported: Boolean by lazy { ConferenceFeatureFlags.isHideScreencastNodeInGallery() }
    private var speakerModule: ConfSessionApi? = null

    override fun init() {
        super.init()
        this.session.addMemberListener(this)
        this.isSelfHost = GrayFeatures.isSpeakingMemberOrderFixed(this.session)
        // Set before the refresh below, which skips members this manager reports as subscribed.
        this.layoutManager = DisplayLayoutManager.getInstance(this.session)
        if (this.vadSupported) {
            val setting: Setting<*>? = TeleSettings.getSetting(this.session, TeleSettingKey.SpeakerModeVad)
            if (setting is SpeakerVadSetting) {
                this.priorSpeakerEnabled = setting.getValue(false)
                setting.addListener(this)
            }
        }
        // The host is read from this component. If the component is absent, getHost yields null
        // and the first refresh returns at once.
        this.speakerModule = this.session.getComponent(ConfSessionApi::class.java)
        this.speakerModule?.addMemberListener(this)
        refreshMemberPriority(this.speakerModule?.getHost())
    }

    override fun release() {
        super.release()
        this.session.removeMemberListener(this)
        this.nodeHelper.release()
        if (this.vadSupported) {
            val setting: Setting<*>? = TeleSettings.getSetting(this.session, TeleSettingKey.SpeakerModeVad)
            if (setting is SpeakerVadSetting) {
                this.priorSpeakerEnabled = setting.getValue(false)
                setting.removeListener(this)
            }
        }
        this.speakerModule?.removeMemberListener(this)
    }

    override fun onSettingChanged(key: TeleSettingKey, any: Any?) {
        // Only a Boolean value for SpeakerModeVad is acted on. Other keys and value types are
        // ignored.
        if (key === TeleSettingKey.SpeakerModeVad && any is Boolean) {
            setPriorSpeakerEnabled(any)
        }
    }

    override fun onMemberChanged(oldHost: ConfMember?, newHost: ConfMember?) {
        refreshMemberPriority(newHost)
    }

    /**
     * A repeated value is a no-op. Turning the mode off first snapshots nodeHelper's nodes, then
     * clears them, then recomputes each node with force so the change is logged. Both directions
     * end with a refresh.
     */
    private fun setPriorSpeakerEnabled(enabled: Boolean) {
        if (enabled == this.priorSpeakerEnabled) {
            return
        }
        Logger6.log(TAG, "priorSpeaker enabled=" + enabled)
        this.priorSpeakerEnabled = enabled
        if (!this.priorSpeakerEnabled) {
            val nodes: List<SubscribedStream> = this.nodeHelper.getMemberNodes()
            this.nodeHelper.clearNodes()
            for (node in nodes) {
                updateNodePriority(node, true)
            }
        }
        this.manager.flushOps()
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        if (event == null) {
            return
        }
        val member = event.getMember()
        when (event.getType()) {
            // Nodes of a member who is no longer Active leave nodeHelper. forEachMemberNode then
            // recomputes them, which drops them to PRIORITY_NOT_JOINED unless the member is the
            // self member.
            ConfMember.StateType.Attend -> forEachMemberNode(member) { node ->
                if (member.getAttendState() !== ConfMember.AttendState.Active) {
                    this.nodeHelper.removeMemberNode(node, "member not active")
                }
            }
            ConfMember.StateType.Camera -> {
                val manager: DisplayLayoutManager? = this.layoutManager
                // On camera changes, a member the layout reports as subscribed keeps its node
                // keys. Any other member is recomputed.
                if (!(manager != null && manager.isMemberSubscribed(member))) {
                    forEachMemberNode(member)
                }
            }
            ConfMember.StateType.Publish, ConfMember.StateType.Sticky -> forEachMemberNode(member)
            ConfMember.StateType.Speaking -> refreshMemberPriority(member)
            else -> {
            }
        }
    }

    /**
     * A null member or a disabled mode stops before the speak time is marked. A subscribed member
     * gets the mark but keeps its nodes. Otherwise a recent speaker's nodes go to nodeHelper, and
     * on success the returned node is recomputed with force.
     */
    private fun refreshMemberPriority(member: ConfMember?) {
        if (member == null) {
            return
        }
        if (!this.priorSpeakerEnabled) {
            return
        }
        ConfUtils3.markSpeakTime(member)
        val manager: DisplayLayoutManager? = this.layoutManager
        if (manager != null && manager.isMemberSubscribed(member)) {
            return
        }
        // This lambda runs before forEachMemberNode's own update, so a node may be recomputed
        // twice: once now, and again from onSuccess.
        forEachMemberNode(member) { node ->
            if (ConfUtils3.isRecentSpeaker(member)) {
                this.nodeHelper.addMemberNode(node, object : Callback3<HotZoneMemberNodeWrapper?> {
                    override fun onFailure(error: CallResult?) {
                    }

                    override fun onSuccess3(wrapper: HotZoneMemberNodeWrapper?) {
                        if (wrapper == null) {
                            return
                        }
                        Logger6.log(TAG, "[" + "onMemberStateChange" + "] " + "update removed node priority " + ConfUtils3.describeStream(wrapper.memberNode))
                        updateNodePriority(wrapper.memberNode, true)
                    }
                })
            }
        }
    }

    private fun forEachMemberNode(member: ConfMember, consumer: ((SubscribedStream) -> Unit)? = null) {
        val nodes: List<SubscribedStream> = this.manager.getNodesOf(member)
        for (node in nodes) {
            if (consumer != null) {
                consumer(node)
            }
            updateNodePriority(node)
        }
    }

    /**
     * The new key is not stored here; it only decides whether to notify. Example: a PRIORITY_SPOKE
     * node whose speak time moves from 100 to 200 keeps primary 4, so it notifies only when
     * isSelfHost holds. A move from 4 to 5 notifies in both modes.
     */
    private fun updateNodePriority(node: SubscribedStream, force: Boolean = false) {
        val oldKey: SubscribedStream.SortKey = node.getSortKey()
        val oldPriority: Long = oldKey.getPrimary()
        val newKey: SubscribedStream.SortKey = NodePriorityCalculator.calculatePriority(node, this.priorSpeakerSupported)
        val newPriority: Long = newKey.getPrimary()
        if (force) {
            Logger6.log(TAG, "[" + "updateNodePriority" + "] " + ConfUtils3.describeStream(node) + " oldPriority=" + oldPriority + " newPriority=" + newPriority)
        }
        if (this.isSelfHost) {
            if (oldKey.compareKeys(newKey) != 0) {
                this.manager.notifyPriorityChanged(node)
            }
        } else if (newPriority != oldPriority) {
            this.manager.notifyPriorityChanged(node)
        }
    }

    /**
     * Comparing node2 against node1 reverses the order compareKeys gives.
     */
    override fun doCompare(node1: SubscribedStream, node2: SubscribedStream): Int {
        return node2.getSortKey().compareKeys(node1.getSortKey())
    }

    /**
     * Uses the same calculation as updateNodePriority, so both agree on each key.
     */
    override fun sortKey(node: SubscribedStream): SubscribedStream.SortKey {
        return NodePriorityCalculator.calculatePriority(node, this.priorSpeakerSupported)
    }

    override fun onMembersChanged(members: List<ConfMember>?) {
    }

    override fun onMemberAdd(member: ConfMember?) {
    }

    override fun onMemberRemove(member: ConfMember?) {
    }

    companion object {
        private const val TAG = "MemberNodeComparator"
    }
}
