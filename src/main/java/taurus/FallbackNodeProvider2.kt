/*
 * Holds a single node, looked up in MemberNodeManager on demand and cached. While nothing is held,
 * an added node of a remote member who is not Active is adopted. Removing the held node clears the
 * cache, and each change notifies listeners.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember

class FallbackNodeProvider2 : BaseNodeProvider() {

    companion object {
        private const val TAG = "FallbackNodeProvider"
    }

    override fun provideNode(): MemberNode? {
        // The lookup runs only while node is null; once a node is found, it is returned without
        // searching again.
        if (node == null) {

            node = MemberNodeManager.getInstance(session)?.findNode {
                !isInactiveRemoteNode(it)
            }
            Logger6.log(TAG, "[provide] node=${ConfUtils3.describeStream(node)}")
        }
        return node
    }

    override fun onNodeAdded(addedNode: MemberNode) {
        if ((node == null) && isInactiveRemoteNode(addedNode)) {
            node = addedNode
            Logger6.log(TAG, "[onMemberNodeAdd] node=${ConfUtils3.describeStream(node)}")
            notifyNodeChanged()
        }
    }

    override fun onNodeRemoved(removedNode: MemberNode) {
        if ((node != null) && (node == removedNode)) {
            node = null
            Logger6.log(TAG, "[onMemberNodeRemove]")
            notifyNodeChanged()
        }
    }

    /**
     * True for a member who is not the local user and whose attend state is anything but Active.
     */
    private fun isInactiveRemoteNode(addedNode: MemberNode): Boolean {
        val member = addedNode.member
        return (!member.isSelf) && (member.attendState != ConfMember.AttendState.Active)
    }

    override fun getName() = "Fallback"

    override fun getPriority() = 1
}
