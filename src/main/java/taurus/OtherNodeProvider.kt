/*
 * Supplies one video node of another active participant, never the local user, to the surrounding
 * node-selection machinery. The held node is filled lazily by provideNode. It is then kept current
 * from three sources: node add and remove events, attend-state events, and focus page changes
 * reported by FocusController. When the display-mode switch is on, a DisplayModeManager listener
 * re-notifies on every mode change. In OneToOne mode, selectNodes yields nothing if a screen cast
 * or VAD node is already selected. attach must run before onReset, because onReset unregisters the
 * listeners that attach registered.
 */
package taurus

import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

class OtherNodeProvider : BaseNodeProvider(), DisplayModeManager.DisplayModeListener, FocusController.PageChangeListener {
    companion object {
        const val TAG = "OtherNodeProvider"
    }

    /**
     * Set only in attach; calling onReset before attach throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var focusManager: FocusController
    private var nodeManager: MemberNodeManager? = null
    /**
     * Stays null unless isDisplayModeEnabled was true at attach time, so every use goes through a
     * safe call.
     */
    private var displayModeManager: DisplayModeManager? = null

    override fun attach(confSession: IConfSession) {
        super.attach(confSession)
        nodeManager = MemberNodeManager.getInstance(confSession)
        focusManager = FocusController.forSession(confSession)
        focusManager.addPageListener(this)
        // First access of the lazy flag happens here, after super.attach, and its value is then
        // fixed for the provider's life.
        if (isDisplayModeEnabled) {
            displayModeManager = DisplayModeManager.getInstance(confSession)
            displayModeManager?.addModeListener(this)
        }
    }

    override fun onReset() {
        super.onReset()
        focusManager.removePageListener(this)
        // Uses the same flag as attach, so removal mirrors exactly what was registered.
        if (isDisplayModeEnabled) {
            displayModeManager?.removeModeListener(this)
        }
    }

    /**
     * Searches only while no node is held; once a node is set, later calls return it unchanged
     * until an event clears or replaces it.
     */
    override fun provideNode(): MemberNode? {
        if (node == null) {
            node = findFirstOtherNode()
            Logger.log(TAG, "[provide] " + NodeFormatUtils.describeStream(node) + " is provided")
        }
        return node
    }

    override fun selectNodes(count: Int, selectedNodes: List<MemberNode>): List<MemberNode> {
        if (isDisplayModeEnabled) {
            // A null manager gives a null mode, which is not OneToOne, so selection falls through
            // to the base behaviour.
            val displayMode = displayModeManager?.displayMode
            if (displayMode == DisplayModeManager.DisplayMode.OneToOne) {
                // In one-to-one mode nothing is provided while a screen cast or VAD node is selected
                val vadNode = selectedNodes.firstOrNull {
                    it.streamId == "screen-cast"
                            || it is CollaborativeSessionInfo
                            || it is VadMemberNode
                }
                // One match anywhere in selectedNodes is enough; for example, a VadMemberNode at
                // the last index still makes this return an empty list.
                if (vadNode != null) {
                    return emptyList()
                }
            }
        }
        return super.selectNodes(count, selectedNodes)
    }

    override fun onPageChanged(oldNode: MemberNode?, newNode: MemberNode?) {
        // oldNode is the node that just lost focus; it is adopted only if it passes the same
        // eligibility test, and no notification is sent here.
        if (oldNode != null && isEligibleNode(oldNode)) {
            Logger.log(TAG, "[onFocusNodeChange] lastFocusedNode=" + NodeFormatUtils.describeStream(oldNode))
            node = oldNode
        }
    }

    override fun onNodeAdded(addedNode: MemberNode) {
        super.onNodeAdded(addedNode)
        // An existing node is kept even if the new node is eligible, so additions never displace
        // the current choice.
        if (this.node != null) {
            return
        }
        if (isEligibleNode(addedNode)) {
            this.node = addedNode
            Logger.log(TAG, "[onMemberNodeAdd] " + NodeFormatUtils.describeStream(this.node) + " is added")
            notifyNodeChanged()
        }
    }

    override fun onNodeRemoved(removedNode: MemberNode) {
        super.onNodeRemoved(removedNode)
        // Removal of any other node is ignored; only losing the held node triggers a replacement
        // search.
        if (this.node != removedNode) {
            return
        }
        Logger.log(TAG, "[onMemberNodeRemove] " + NodeFormatUtils.describeStream(this.node) + " is removed")
        this.node = findFirstOtherNode()
        // Listeners are notified even when the replacement search returned null.
        notifyNodeChanged()
    }

    override fun onStateEvent(event: ConfMember.StateChangeEvent) {
        // Non-Attend state events are ignored.
        if (event.type === ConfMember.StateType.Attend) {
            // The test reads the held node's member rather than event.member, so every Attend
            // event re-checks the currently held node.
            if (this.node != null && this.node?.member?.attendState !== ConfMember.AttendState.Active) {
                Logger.log(TAG, "[onMemberStateChange] " + NodeFormatUtils.describeStream(this.node) + " left conf")
                this.node = null
                notifyNodeChanged()
            } else if (this.node == null) {
                Logger.log(TAG, "[onMemberStateChange] " + NodeFormatUtils.describeStream(this.node) + " join conf")
                this.node = nodeManager?.getMasterNode(event.member)?.takeIf { isEligibleNode(it) }
                if (this.node != null) {
                    notifyNodeChanged()
                }
            }
        }
    }

    /**
     * Returns null without searching when attach obtained no node manager.
     */
    private fun findFirstOtherNode(): MemberNode? {
        return nodeManager?.findNode { aNodeToFind: MemberNode ->
            !isEligibleNode(
                aNodeToFind
            )
        }
    }

    /**
     * A node qualifies only if it is not the local member, is not a special node per ConfUtil, and
     * its member is in Active attend state.
     */
    private fun isEligibleNode(node: MemberNode): Boolean {
        return !node.member.isSelf
                && !ConfUtil.isSpecialNode(node)
                && node.member.attendState === ConfMember.AttendState.Active
    }

    override fun onDisplayModeChanged(mode: DisplayModeManager.DisplayMode?) {
        // Every mode change, a null mode included, is reported without touching the held node.
        notifyNodeChanged()
    }

    /**
     * Page selection is ignored; only onPageChanged feeds focus history into the held node.
     */
    override fun onPageSelected(page: MemberNode?) {
    }

    private val isDisplayModeEnabled: Boolean by lazy() { GrayUtils.isRefactorDisplay(session) }

    override fun getName(): String =
        "Other"
    override fun getPriority(): Int =
        6
}
