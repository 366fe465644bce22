/*
 * Keeps a list of up to the requested number of other participants' normal nodes, with the
 * last-focused eligible node placed first. selectNodes rebuilds the cached list through refill
 * when its size differs from the request, or when any cached entry already appears in the caller's
 * selection. Add, remove, attend-state and range-change events never rebuild the list directly:
 * refresh empties it and notifies. Because the list is then empty, the next selectNodes call finds
 * a size mismatch and refills. The maxCount and rangeSnapshot values recorded by selectNodes
 * decide whether those later events matter.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

class OtherNodeListProvider : BaseNodeProvider(), FocusController.PageChangeListener, MemberNodeManager.NodeRangeListener {

    companion object {
        const val TAG = "OtherNodeProvider"
    }

    /**
     * Last count passed to selectNodes; zero until the first selection, so onNodeAdded and Active
     * state events cannot trigger a refresh before then.
     */
    private var maxCount = 0
    /**
     * Index range 0 until the size of the last selectedNodes list, used to filter range-change
     * events.
     */
    private var rangeSnapshot: ChangeRange.Range? = null

    /**
     * Holds the node that most recently lost focus, if it was eligible; it is cleared when that
     * node is removed or its member stops being Active.
     */
    private var focusedNode: MemberNode? = null
    private lateinit var focusManager: FocusController
    private var nodeManager: MemberNodeManager? = null

    private val selectedList = mutableListOf<MemberNode>()

    override fun attach(confSession: IConfSession) {
        super.attach(confSession)
        nodeManager = MemberNodeManager.getInstance(confSession)
        nodeManager?.addRangeListener(this)
        focusManager = FocusController.forSession(confSession)
        focusManager.addPageListener(this)
    }

    override fun onReset() {
        super.onReset()
        nodeManager?.removeRangeListener(this)
        focusManager.removePageListener(this)
    }

    override fun selectNodes(count: Int, selectedNodes: List<MemberNode>): List<MemberNode> {
        rangeSnapshot = ChangeRange.Range(0, selectedNodes.size)
        maxCount = count
        // Example: count 3 with two cached nodes is a mismatch, so refill runs. A count of 0 with
        // an empty cache matches and leaves the list as is.
        if (selectedList.size != count) {
            refill(count, selectedNodes)
        } else {
            // The first cached node found in selectedNodes triggers a single refill and returns at
            // once, so the loop never continues over a list it just rebuilt.
            selectedList.forEach {
                if (isAlreadySelected(selectedNodes, it)) {
                    refill(count, selectedNodes)
                    return selectedList
                }
            }
        }
        return selectedList
    }

    private fun isAlreadySelected(list: List<MemberNode>, node: MemberNode): Boolean {
        // A VadMemberNode in the list also counts as a match when it shows the same member, even
        // though it is a different node object.
        return list.any { it == node || (it is VadMemberNode && node.member == it.member) }
    }

    private fun refill(count: Int, list: List<MemberNode>) {
        var remain = count
        selectedList.clear()
        // The focused node goes in first, if still eligible and not taken by selectedNodes, so it
        // leads the list.
        focusedNode?.let {
            if (isEligibleNode(it) && !isAlreadySelected(list, it)) {
                selectedList.add(it)
                remain -= 1
            }
        }
        if (remain <= 0) {
            return
        }
        // Collects further nodes until the requested count is reached
        nodeManager?.findNode { node ->
            if (isEligibleNode(node) && !isAlreadySelected(list, node) && node != focusedNode) {
                selectedList.add(node)
                remain -= 1
                return@findNode remain > 0
            }
            true
        }
    }

    override fun onPageChanged(oldNode: MemberNode?, newNode: MemberNode?) {
        // Only records the node; the list is not rebuilt until some later event calls refresh and
        // selectNodes runs again.
        if (oldNode != null && isEligibleNode(oldNode)) {
            Logger.log(TAG, "[onFocusNodeChange] lastFocusedNode=" + NodeFormatUtils.describeStream(oldNode))
            this.focusedNode = oldNode
        }
    }

    override fun onNodeAdded(addedNode: MemberNode) {
        super.onNodeAdded(addedNode)
        if (selectedList.contains(addedNode)) {
            return
        }
        // An eligible newcomer refreshes only while the list has room below maxCount; a full list
        // is left untouched.
        if (selectedList.size < maxCount && isEligibleNode(addedNode)) {
            Logger.log(TAG, "[onMemberNodeAdd] " + NodeFormatUtils.describeStream(addedNode) + " is added")
            refresh()
        }
    }

    override fun onNodeRemoved(removedNode: MemberNode) {
        super.onNodeRemoved(removedNode)
        // The focus reference is dropped first, so a following refill cannot reinsert the removed
        // node.
        if (focusedNode == removedNode) {
            focusedNode = null
        }
        if (!selectedList.contains(removedNode)) {
            return
        }
        Logger.log(TAG, "[onMemberNodeRemove] " + NodeFormatUtils.describeStream(removedNode) + " is removed")
        refresh()
    }

    private fun refresh() {
        // Emptying the list guarantees the size check in selectNodes fails next time (for any
        // nonzero count), forcing a refill.
        selectedList.clear()
        notifyNodeChanged()
    }

    override fun onStateEvent(event: ConfMember.StateChangeEvent) {
        if (event.type === ConfMember.StateType.Attend) {
            val state = event.member.attendState
            // A member leaving matters only if it is the focused member or the member of a cached
            // node; otherwise nothing changes.
            if (state !== ConfMember.AttendState.Active) {
                if (focusedNode?.member == event.member) {
                    focusedNode = null
                    refresh()
                    return
                }
                selectedList.find { it.member == event.member }?.let {
                    refresh()
                    return
                }
            } else {
                // A member becoming Active refreshes only when the list is short of maxCount.
                if (selectedList.size < maxCount) {
                    refresh()
                }
            }
        }
    }

    private fun isEligibleNode(node: MemberNode): Boolean {
        // Unlike the single-node provider, this requires a normal (camera) node rather than
        // excluding special nodes; the local member and non-Active members are rejected in both.
        return !node.member.isSelf
                && ConfUtil.isCameraNode(node)
                && node.member.attendState === ConfMember.AttendState.Active
    }

    override fun onRangeChanged(changeRange: ChangeRange) {
        // Before the first selectNodes the snapshot is null, the safe call yields null, and null
        // == true is false, so no refresh happens.
        if (rangeSnapshot?.let { changeRange.intersects(it) } == true) {
            Logger.log(TAG, "[onMemberNodeListRangeChanged] change")
            refresh()
        }
    }

    /**
     * Detailed range changes are ignored; only onRangeChanged acts.
     */
    override fun onRangeChangedDetail(changeRange: ChangeRange, addedMemberNodes: MutableList<MemberNode>, removedMemberNodes: MutableList<MemberNode>) {

    }

    override fun getName(): String =
        "Other"
    override fun getPriority(): Int =
        6

    /**
     * Page selection is ignored; focus history comes only from onPageChanged.
     */
    override fun onPageSelected(page: MemberNode?) {
    }

}
