/*
 * Lowest-priority provider that keeps one stream to show. provideNode picks the self member's node
 * from MemberNodeManager lazily when nothing is held. onNodeAdded fills an empty slot only with
 * another member's node and then notifies. Removing the held node clears it and notifies, so the
 * next provideNode falls back to self again.
 */
package taurus

/**
 * 只提供用户当中某个优先排序的某个节点展示
 */
class FallbackNodeProvider : BaseNodeProvider() {

    override fun provideNode(): SubscribedStream? {
        if (node == null) {
            // While no self node exists this lookup repeats on every call, logging each time.
            node = session.let { MemberNodeManager.getInstance(it)?.findNode { stream -> stream.member.isSelf } }
            "[provide] node=${ConfUtils3.describeStream(node)}".let {
                Logger6.log(TAG, it)
            }
        }
        return node
    }

    override fun onNodeAdded(addedNode: SubscribedStream) {
        // A held node, including a self node found by provideNode, is never replaced by later
        // additions.
        if (this.node != null) {
            return
        }
        if (!addedNode.member.isSelf) {
            this.node = addedNode
            "[onMemberNodeAdd] node=${ConfUtils3.describeStream(this.node)}".let {
                Logger6.log(TAG, it)
            }
            notifyNodeChanged()
        }
    }

    override fun onNodeRemoved(removedNode: SubscribedStream) {
        if (this.node != null && this.node == removedNode) {
            this.node = null
            "[onMemberNodeRemove]".let {
                Logger6.log(TAG, it)
            }
            notifyNodeChanged()
        }
    }

    override fun getPriority(): Int {
        return BaseNodeProvider.Priority2.PRIORITY_FALLBACK
    }

    override fun getName(): String {
        return TAG
    }

    companion object {
        private const val TAG = "FallbackNodeProvider"
    }

}
