/*
 * Supplies the conference's p2p stream node from MemberNodeManager. It starts disabled after
 * attach. While enabled, it listens for changes to the "memebr_node_biz_p2p" key. It caches the
 * node and notifies listeners whenever the cached node changes or is removed. Disabling or reset
 * detaches the listener, and disabling also clears the cache.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * p2p source manager
 *
 */
class P2PNodeProvider : BaseNodeProvider(), MemberNodeManager.NodeChangeListener {
    override fun attach(confSession: IConfSession) {
        super.attach(confSession)
        // disabled by default
        setEnabled(false)
    }

    override fun onReset() {
        super.onReset()
        //remove listener
        val nodeManager: MemberNodeManager? = MemberNodeManager.getInstance(session)
        nodeManager?.removeChangeListener(this)
    }

    override fun provideNode(): SubscribedStream? {
        // The node is looked up lazily and cached, so after a clear the next call fetches it
        // again.
        if (node == null) {
            val nodeManager: MemberNodeManager? = MemberNodeManager.getInstance(session)
            node = nodeManager?.getNodeByKey("memebr_node_biz_p2p")
        }
        return node
    }

    override fun setEnabled(enabled: Boolean) {
        // Repeated calls with the same state return early, so the listener is never added twice.
        if (isEnabled() == enabled) {
            return
        }

        Logger.log(TAG, "[setEnabled] $enabled")
        val nodeManager: MemberNodeManager? = MemberNodeManager.getInstance(session)
        if (nodeManager != null) {
            if (enabled) {
                //add listener
                nodeManager.addChangeListener(this)
            } else {
                //remove listener
                nodeManager.removeChangeListener(this)
                //clear cache
                node = null
            }
        }

        super.setEnabled(enabled)
    }

    override fun onNodeChanged(
        key: String?,
        oldNode: SubscribedStream?,
        newNode: SubscribedStream?
    ) {
        if ("memebr_node_biz_p2p" != key) {
            return
        }

        Logger.log(
            TAG,
            "[onBizMemberNodeChange] node=" + ConfUtils2.describeStream(newNode)
        )
        // Notifies only on a real change, which avoids redundant notifications when the same node
        // is reported again.
        if (node != newNode) {
            node = newNode
            notifyNodeChanged()
        }
    }

    override fun onNodeRemoved(removedNode: SubscribedStream) {
        super.onNodeRemoved(removedNode)

        //if has biz node cached, so clear & notify changed
        if (node != null && removedNode == node) {
            node = null
            notifyNodeChanged()
        }
    }

    override fun getName(): String {
        return TAG
    }

    override fun getPriority(): Int {
        return 10
    }

    companion object {
        private const val TAG = "P2PNodeProvider"
    }
}
