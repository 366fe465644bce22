/*
 * Keeps one stream of the member returned by ConfMemberHelper.currentMember, preferring
 * screen-cast over camera over any other stream. It is disabled right after attach. Enabling
 * registers it as the session's state listener; disabling removes it and drops the cached node
 * and member. provideNode fills the cache lazily. refreshNode recomputes it when the session
 * reaches Running, when the cached member is removed, and on qualifying state events. Listeners
 * are notified only when a different non-null node is found.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 只提供主讲
 */
class FloatingNodeProvider : BaseNodeProvider(), IConfSession.StateListener {
    private var floatingNode: SubscribedStream? = null
    private var currentMember: ConfMember? = null

    override fun provideNode(): SubscribedStream? {
        if (!isEnabled()) {
            return null
        }
        if (floatingNode == null) {
            // currentMember mirrors the cached node's owner and is what isCurrentMember compares
            // events against.
            floatingNode = findFloatingNode()
            currentMember = floatingNode?.member
        }
        return floatingNode
    }

    override fun attach(confSession: IConfSession) {
        super.attach(confSession)
        // Calls the override below; because the base starts enabled, this flips the state,
        // notifies listeners and unregisters from the session's state.
        setEnabled(false)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            // The listener is added on every setEnabled(true), not only when the state actually changes.
            session.addStateListener(this)
        } else {
            session.removeStateListener(this)
            floatingNode = null
            currentMember = null
        }
    }

    private fun findFloatingNode(): SubscribedStream? {
        val currentMember = ConfMemberHelper.currentMember(session)
        currentMember ?: return null
        return findBestNode(session, currentMember, TypeNodeScorer())
    }

    private fun refreshNode() {
        if (!isEnabled()) {
            return
        }
        val newNode = findFloatingNode()
        // A null result keeps the old node cached rather than clearing it.
        newNode ?: return
        if (floatingNode != newNode) {
            floatingNode = newNode
            currentMember = floatingNode?.member
            notifyNodeChanged()
        }
    }

    /**
     * 找出成员现有节点中最佳节点
     */
    private fun findBestNode(
        confSession: IConfSession?,
        currentMember: ConfMember?,
        nodeScorer: NodeScorer
    ): SubscribedStream? {
        var result: SubscribedStream? = null
        confSession ?: return null
        currentMember ?: return null
        val nodes = MemberNodeManager.getInstance(confSession)
            ?.getNodesOf(currentMember)
        // Example: nodes camera(1), screen-cast(2), other(0) give screen-cast with score 2; the
        // null check takes the first node even at 0, and the strict comparison keeps the earlier
        // node on ties.
        var maxScore = -1
        if (!nodes.isNullOrEmpty()) {
            nodes.forEach {
                val score = nodeScorer.score(it)
                if (result == null || score > maxScore) {
                    result = it
                    maxScore = score
                }
            }
        }
        return result
    }

    interface NodeScorer {
        fun score(node: SubscribedStream?): Int
    }


    override fun onMemberRemoved(member: ConfMember) {
        super.onMemberRemoved(member)
        if (!isEnabled()) {
            return
        }
        if (isCurrentMember(member)) {
            refreshNode()
            return
        }
    }

    override fun onStateEvent(event: ConfMember.StateChangeEvent) {
        super.onStateEvent(event)
        if (!isEnabled()) {
            return
        }
        // Refreshes when the event's member is the cached one and either its attendState is
        // not Active or the event is a Publish change.
        if (isCurrentMember(event.member) && (event.member.attendState != ConfMember.AttendState.Active
                || event.type == ConfMember.StateType.Publish)) {
            refreshNode()
            return
        }
        // With no cached member, or a self member, any eligible member's event triggers a refresh,
        // though the pick still comes from ConfMemberHelper.currentMember.
        if ((currentMember == null || currentMember?.isSelf == true)
            && ConfMemberHelper.isEligible(event.member)) {
            refreshNode()
        }
    }

    override fun onStateChange(oldState: IConfSession.ConfState?, newState: IConfSession.ConfState?) {
        if (IConfSession.ConfState.Running == newState) {
            refreshNode()
        }
    }

    override fun getPriority(): Int {
        return BaseNodeProvider.Priority2.PRIORITY_HIGH
    }

    override fun getName(): String {
        return TAG
    }


    private fun isCurrentMember(member: ConfMember?): Boolean {
        return member != null && member == currentMember
    }

    class TypeNodeScorer : NodeScorer {
        override fun score(node: SubscribedStream?): Int {
            // A null node, or any other stream id, scores 0.
            return when (node?.streamId) {
                "screen-cast" -> 2
                "camera"      -> 1
                else          -> 0
            }
        }
    }

    companion object {
        const val TAG = "FloatingNodeProvider"
    }
}
