/*
 * Supplies the local participant's master node, fixed once in attach. It reports fixed name and
 * priority values.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class SelfNodeProvider : BaseNodeProvider() {
    companion object {
        const val TAG = "SelfNodeProvider"
    }

    override fun attach(confSession: IConfSession) {
        super.attach(confSession)
        // A null MemberNodeManager yields a null node, and nothing later in this class sets it
        // again.
        this.node = MemberNodeManager.getInstance(confSession)?.getMasterNode(confSession.self)
        Logger.log(TAG, "[init] selfMasterNode=" + NodeFormatUtils.describeStream(this.node))
    }

    override fun getName(): String =
        "Self"
    override fun getPriority(): Int =
        5

}
