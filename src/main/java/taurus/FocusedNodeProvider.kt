/*
 * Keeps a list of focused member nodes, fed by several sources (local focus, collaboration,
 * projection, screen cast and the all-watch member), and hands it out through selectNodes. Each
 * source calls handleMemberNodeChanged or handleMemberNodesChanged with its own flag value. One
 * NodeTimestamp entry can therefore be held by several sources at once, and it stays until its
 * last flag is cleared or a caller forces removal. Every real change to the list ends in
 * notifyNodeChanged. attach must run first, to fill the lateinit managers, seed the list and
 * register listeners; onReset unregisters them.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.mozisdk.conf.ConfCommand
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.UserAgent
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

/**
 * @brief 基于焦点节点维护节点列表
 */
open class FocusedNodeProvider : BaseNodeProvider(), ICollaborativeManager.CollaborativeChangeListener, AllWatchListener,
    MemberNodeManager.NodeChangeListener, LocalFocusNodeManager.FocusListener, NodeFocusListener {
    companion object {
        private const val TAG = "FocusedNodeProvider"

        fun logNodeChange(method: String, oldNode: MemberNode?, newNode: MemberNode?) {
            Logger6.log(TAG, "[$method] oldNode=${ConfUtils3.describeStream(oldNode)} newNode=${ConfUtils3.describeStream(newNode)}")
        }
    }

    /**
     * Read once, on first use. When true, all-watch commands and callbacks are processed even if
     * the member did not change, so that member's nodes are removed and added again.
     */
    protected val featureEnabled: Boolean by lazy { ConferenceFeatureFlags.isFixUnresponsiveAllWatch() }

    /**
     * Handles Focus commands. A command with a parsed target sets allWatchMember to the session
     * member whose sessionId equals the target's participantId, and a command without a target
     * clears it. In both cases the old and new members go to onAllWatchMemberChanged.
     */
    private val allWatchReceiver = object : ConfCommandHandler(ConfCommand.CommandType.Focus) {
        override fun handle(session: IConfSession?, command: ConfCommand?) {
            if (session == null || command == null) {
                return
            }
            Logger6.log(TAG, "[onReceive] receive allWatch command")
            val target = FocusCommands.parseTarget(command)
            if (target != null) {
                val member = session.findMember { member -> matchesParticipant(target, member) }
                Logger6.log(TAG, "[onReceive] allWatch member=${ConfUtils3.describeMember(member)}")
                // A repeated command for the same member is ignored unless featureEnabled is set.
                if (member != allWatchMember || featureEnabled) {
                    val oldMember = allWatchMember
                    allWatchMember = member
                    onAllWatchMemberChanged(oldMember, member)
                }
            } else {
                Logger6.log(TAG, "[onReceive] clear allWatch")
                // Clearing is skipped when nobody is being watched, so no empty update is sent.
                if (allWatchMember != null) {
                    val oldMember: ConfMember? = allWatchMember
                    allWatchMember = null
                    onAllWatchMemberChanged(oldMember, null)
                }
            }
        }

        private fun matchesParticipant(target: UserAgent, member: ConfMember): Boolean {
            return TextUtils.equals(member.sessionId, target.participantId)
        }
    }

    /**
     * Holds at most one entry per node, matched by equality in FocusedNodeHelper.indexOfNode. Each
     * entry carries the flags of the sources that currently hold it, and the order is set by
     * handleMemberNodeAdded.
     */
    protected val focusedNodes = mutableListOf<NodeTimestamp>()
    protected lateinit var focusManager: FocusController
    protected lateinit var localFocusManager: LocalFocusNodeManager
    private lateinit var collaborateManager: CollaborativeController
    private lateinit var memberNodeManager: MemberNodeManager
    protected var allWatchMember: ConfMember? = null
    /**
     * When true, a single-node request in selectNodes prefers the first screen-cast node over the
     * first entry.
     */
    private var useLatestNode = false
    /**
     * The local user's uid. It is consulted only for the first screen-cast node seen after attach,
     * and onNodeChanged then clears it.
     */
    private var selfUid: String? = null

    /**
     * Order matters here. The managers must be set before the seeding calls below use them, and
     * selfUid must be set before the screen-cast seed reads it. Listeners are added only after
     * seeding, so the current state is taken in once, by direct calls rather than through
     * callbacks.
     */
    override fun attach(confSession: IConfSession) {
        super.attach(confSession)
        focusManager = FocusController.forSession(confSession)
        localFocusManager = LocalFocusNodeManager.getInstance(confSession)!!
        collaborateManager = CollaborativeController.forSession(confSession)
        memberNodeManager = MemberNodeManager.getInstance(confSession)!!

        // 初始化到列表中
        val allWatch = AllWatchManager.fromSession(confSession)?.allWatchState
        allWatchMember = allWatch?.member
        selfUid = confSession.localUserId
        Logger6.log(TAG, "speakerStartTime:${allWatch?.commandTime}")
        // The all-watch seed passes the command time, so that member's nodes are timestamped by
        // when the command was issued rather than by the current server time.
        allWatchMember?.let {
            onAllWatchMemberChanged(null, it, allWatch?.commandTime)
        }
        // The screen-cast and collaboration seeds start from a null old value, so they only add
        // entries; each one may notify listeners while attach is still running.
        findScreencastNode()?.let { onNodeChanged("memebr_node_biz_screencast", null, it) }
        getCollaborateNode()?.let { onCollaborateChanged(null, it) }

        // 注册数据监听
        registerListeners()
    }

    private fun findScreencastNode() = memberNodeManager.findNode {
        !ConfUtils3.isScreenCast(it)
    }

    private fun getCollaborateNode() = collaborateManager.sessionInfo

    /**
     * Only unregisters listeners after the base reset; this method does not clear focusedNodes or
     * allWatchMember.
     */
    override fun onReset() {
        super.onReset()

        unregisterListeners()
    }

    fun setUseLatestNodeFlag(flag: Boolean) {
        useLatestNode = flag
    }

    /**
     * 注册节点选中监听
     */
    private fun registerListeners() {
        collaborateManager.addListener(this)
        localFocusManager.addFocusListener(this)
        memberNodeManager.addChangeListener(this)
        AllWatchManager.fromSession(session)?.addListener(this)
    }

    /**
     * 反注册节点选中监听
     */
    private fun unregisterListeners() {
        collaborateManager.removeListener(this)
        localFocusManager.removeFocusListener(this)
        memberNodeManager.removeChangeListener(this)
        AllWatchManager.fromSession(session)?.removeListener(this)
    }

    /**
     * type is the number of nodes wanted. For one node, it returns the first screen cast (only
     * when useLatestNode is set) or else the first entry. For more, the first screen cast leads,
     * followed by other entries not in selectedNodes.
     */
    override fun selectNodes(type: Int, selectedNodes: List<MemberNode>): List<MemberNode> {
        if (focusedNodes.isEmpty()) {
            Logger6.log(TAG, "[provideNodes] no focused node")
            return emptyList()
        } else if (type == 1) {
            var node = when {
                useLatestNode -> FocusedNodeHelper.findFirstScreenCast(focusedNodes)
                else -> null
            }
            if (node == null) node = FocusedNodeHelper.findFirstMatchingNode(focusedNodes)
            Logger6.log(TAG, "[provideNodes] expect 1 node, provide latestNode=${ConfUtils3.describeStream(node)}")
            return if (node == null) emptyList() else listOf(node)
        } else {
            val nodes = mutableListOf<MemberNode>()
            val screenCast = FocusedNodeHelper.findFirstScreenCast(focusedNodes)
            if (screenCast != null) {
                nodes.add(screenCast)
            }
            // Example: type=3, focusedNodes [A, S, B, C] with S a screen cast, and selectedNodes
            // [B], gives [S, A, C]. The size check runs after each add, so the loop stops as soon
            // as the list reaches type.
            for (focusedNode in focusedNodes) {
                val memberNode = focusedNode.memberNode
                if ((memberNode == null) || (memberNode == screenCast) || selectedNodes.contains(memberNode)) {
                    continue
                }
                nodes.add(memberNode)
                if (nodes.size >= type) {
                    break
                }
            }
            Logger6.log(TAG, "[provideNodes] expect $type node, provide nodes=${ConfUtils3.describeStreams(nodes)}")
            return nodes
        }
    }

    open fun onAllWatchMemberChanged(
        oldMember: ConfMember?,
        newMember: ConfMember?,
        timeStamp: Long? = null
    ) {
        // The equality check stops a no-op update. With featureEnabled, though, the old member's
        // nodes are removed and added again under flag 16 even when the member is the same.
        if ((oldMember == newMember) && !featureEnabled) {
            Logger6.log(TAG, "[onAllWatchMemberChange] member=${ConfUtils3.describeMember(oldMember)} not changed")
            return
        }
        Logger6.log(TAG, "[onAllWatchMemberChange] oldMember=${ConfUtils3.describeMember(oldMember)}" +
                " newMember=${ConfUtils3.describeMember(newMember)}")
        handleMemberNodesChanged(16,
            MemberNodes.getMemberNodes(oldMember),
            MemberNodes.getMemberNodes(newMember),
            timeStamp)
    }

    /**
     * The new node is also stored as the focus manager's focusPage before the list is updated
     * under flag 1.
     */
    override fun onFocusChanged(oldNode: MemberNode?, newNode: MemberNode?) {
        focusManager.focusPage = newNode
        logNodeChange("onLocalFocusedNodeChange", oldNode, newNode)
        handleMemberNodeChanged(1, oldNode, newNode)
    }

    /**
     * Collaboration uses flag 4096 and forces removal, so the old session leaves the list even if
     * another source still flags it.
     */
    override fun onCollaborateChanged(oldInfo: CollaborativeSessionInfo?, newInfo: CollaborativeSessionInfo?) {
        logNodeChange("onColChanged", oldInfo, newInfo)
        handleMemberNodeChanged(4096, oldInfo, newInfo, true)
    }

    override fun onFocusNodeChange(oldNode: MemberNode?, newNode: MemberNode?) {
        // Projection changes share flag 256 with screen-cast changes, and they also force removal.
        logNodeChange("onProjectionChange", oldNode, newNode)
        handleMemberNodeChanged(256, oldNode, newNode, true)
    }

    override fun onNodeChanged(bizType: String, oldNode: MemberNode?, newNode: MemberNode?) {
        // Only the screen-cast business type is handled; any other bizType is ignored.
        if ("memebr_node_biz_screencast" == bizType) {
            logNodeChange("onScreencastChange", oldNode, newNode)
            var sstartTime: Long? = null
            // If the first screen-cast node after attach belongs to the local user and the
            // conference reports a positive screenStartTime, that time becomes the entry's
            // timestamp. selfUid is then cleared, so later screen casts pass no start time.
            if (newNode != null && !TextUtils.isEmpty(selfUid)) {
                val member = newNode.member
                if (member?.uid == selfUid && session.confInfo.screenSharingStart > 0) {
                    sstartTime = session.confInfo.screenSharingStart
                    Logger6.log(TAG, "onBizMemberNodeChange screenStartTime:$sstartTime")
                }
                selfUid = null
            }
            handleMemberNodeChanged(256, oldNode, newNode, true, sstartTime)
        }
    }

    /**
     * Removes oldNode's flag, then adds newNode under the same flag, and notifies once only if
     * either step reported a change. A null on either side skips that step.
     */
    protected fun handleMemberNodeChanged(type: Int, oldNode: MemberNode?, newNode: MemberNode?, needRemoveNode: Boolean = false, startTime: Long? = null) {
        var hasChanged = false
        if (oldNode != null) {
            val removed = handleMemberNodeRemoved(type, oldNode, needRemoveNode)
            if (removed) {
                hasChanged = true
            }
        }
        if (newNode != null) {
            val added = handleMemberNodeAdded(type, newNode, startTime)
            if (added) {
                hasChanged = true
            }
        }
        Logger6.log(TAG, "[handleMemberNodeChanged] notifyNodeChanged=${hasChanged}")
        if (hasChanged) {
            notifyNodeChanged()
        }
    }

    /**
     * The list form of handleMemberNodeChanged, without forced removal. All removals run before
     * any additions, and at most one notification is sent.
     */
    protected fun handleMemberNodesChanged(type: Int, nodes: List<MemberNode>?, newNodes: List<MemberNode>?, startTime: Long? = null) {
        var hasChanged = false
        if (nodes != null) {
            for (node in nodes) {
                val removed = handleMemberNodeRemoved(type, node)
                if (removed) {
                    hasChanged = true
                }
            }
        }
        if (newNodes != null) {
            for (node in newNodes) {
                val added = handleMemberNodeAdded(type, node, startTime)
                if (added) {
                    hasChanged = true
                }
            }
        }
        Logger6.log(TAG, "[handleMemberNodesChanged] notifyNodeChanged=${hasChanged}")
        if (hasChanged) {
            notifyNodeChanged()
        }
    }

    /**
     * Returns false when the node is not listed. Otherwise it clears type from the entry's flags
     * and drops the entry only if no flags remain or needRemoveNode is set. For example, an entry
     * flagged 1 and 256 that loses 1 stays, and only an actual removal returns true.
     */
    private fun handleMemberNodeRemoved(type: Int, node: MemberNode, needRemoveNode: Boolean = false): Boolean {
        val index = FocusedNodeHelper.indexOfNode(focusedNodes, node)
        if (index < 0) {
            return false
        }

        val focusedNode = focusedNodes[index]
        focusedNode.removeFlags(type)

        var hasChanged = false
        if (!needRemoveNode && focusedNode.hasFlags()) {
            Logger6.log(TAG, "[handleMemberNodeRemoved] node=${ConfUtils3.describeStream(node)} still exists} flags=${Integer.toHexString(focusedNode.getFlags())}")
        } else {
            focusedNodes.removeAt(index)
            Logger6.log(TAG, "[handleMemberNodeRemoved] node=${ConfUtils3.describeStream(node)} is removed")
            hasChanged = true
        }
        return hasChanged
    }

    /**
     * An existing entry gains the flag and takes timeStamp as its new timestamp, even when that is
     * null. A new entry uses timeStamp or, if it is null, the current server time.
     */
    private fun handleMemberNodeAdded(type: Int, node: MemberNode, timeStamp: Long? = null): Boolean {
        val index = FocusedNodeHelper.indexOfNode(focusedNodes, node)

        val focusedNode: NodeTimestamp
        if (index >= 0) {
            focusedNode = focusedNodes[index]
            focusedNode.addFlags(type)
            focusedNode.setTimestamp(timeStamp)
            Logger6.log(TAG, "[handleMemberNodeAdded] node=${ConfUtils3.describeStream(node)} at $index}")
            // The entry is taken out so that the scan below can reinsert it in its new place.
            focusedNodes.removeAt(index)
        } else {
            focusedNode = NodeTimestamp(node, type, timeStamp?: ServerTime.getServerTimeMillis())
            Logger6.log(TAG, "[handleMemberNodeAdded] node=${ConfUtils3.describeStream(node)} is added")
        }

        // Inserts ahead of the first entry whose compareByTimestamp against this one is zero or
        // more; otherwise it goes at the end.
        var insertIndex = focusedNodes.size

        val count = focusedNodes.size
        for (index in 0 until count) {
            val currentNode = focusedNodes[index]
            if (currentNode.compareTo(focusedNode) >= 0) {
                insertIndex = index
                break
            }
        }
        Logger6.log(TAG, "[handleMemberNodeAdded] insertIndex=$insertIndex timestamp:${focusedNode.getTimestamp()}")
        focusedNodes.add(insertIndex, focusedNode)
        // Reports a change only when the entry's position differs. For a new node, index is -1, so
        // this is always true. An existing node put back at its old index counts as unchanged,
        // even if its flags or timestamp changed.
        return (insertIndex != index)
    }

    /**
     * Nodes that appear later for the current all-watch member are added under flag 16. Listeners
     * are notified whatever handleMemberNodeAdded returns.
     */
    override fun onNodeAdded(addedNode: MemberNode) {
        val allWatchMember = allWatchMember
        if (allWatchMember != null && addedNode.member == allWatchMember) {
            Logger6.log(TAG, "[onMemberNodeAdd] allWatchMember has new node=${ConfUtils3.describeStream(addedNode)}")
            handleMemberNodeAdded(16, addedNode)
            notifyNodeChanged()
        }
    }

    /**
     * The matching removal drops only flag 16, and it also always notifies.
     */
    override fun onNodeRemoved(removedNode: MemberNode) {
        val allWatchMember = allWatchMember
        if (allWatchMember != null && removedNode.member == allWatchMember) {
            Logger6.log(TAG, "[onMemberNodeRemove] allWatchMember removed node=${ConfUtils3.describeStream(removedNode)}")
            handleMemberNodeRemoved(16, removedNode)
            notifyNodeChanged()
        }
    }


    /**
     * When a member's attend state becomes anything but Active, all of that member's entries are
     * removed at once, whatever flags they carry. Listeners are notified only if something was
     * removed.
     */
    override fun onStateEvent(event: ConfMember.StateChangeEvent) {
        if (event.member == null) {
            return
        }
        if (event.type == ConfMember.StateType.Attend && event.member.attendState != ConfMember.AttendState.Active) {
            var isAnyChanged = false
            focusedNodes.removeAll { focusedNode ->
                val isChanged = (focusedNode.memberNode.member == event.member)
                if (isChanged) {
                    isAnyChanged = true
                }
                isChanged
            }
            if (isAnyChanged) {
                notifyNodeChanged()
            }
        }
    }


    override fun onAllWatchChanged(oldState: AllWatchState?, newState: AllWatchState?) {
        Logger6.log(TAG, "[onAllWatchChange]")
        // allWatchMember is updated before the shared handler runs, so overrides of
        // onAllWatchMemberChanged see the new value. The command time becomes the timestamp of the
        // new member's nodes.
        allWatchMember = newState?.member
        onAllWatchMemberChanged(oldState?.member, newState?.member, newState?.commandTime)
    }

    override fun getName() = "Focused"

    override fun getPriority() = 8
}
