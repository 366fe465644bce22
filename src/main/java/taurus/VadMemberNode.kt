/*
 * Member node that replaces its stream source with a lazily created VadSourceProvider when source
 * equals "vad". For any other source the parent's source applies.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

class VadMemberNode(confSession: IConfSession, member: ConfMember, val source: String?) : SubscribedStream(confSession, member, false) {
    internal val session: IConfSession = confSession
    /**
     * Derived from the conference title rather than the member, so every such node in one session
     * shares this key.
     */
    internal val memberId: String = ConfigKeys.vadLogicKey(confSession.confTitle)
    private val sourceProvider = lazy {
        VadSourceProvider(this)
    }

    private fun getSourceProvider(): VadSourceProvider {
        return sourceProvider.value
    }

    override fun getStreamSource(): StreamProvider<*>? {
        return if (source == "vad") getSourceProvider() else super.getStreamSource()
    }

    override fun toString(): String {
        return "VadMemberNode@" + Integer.toHexString(hashCode()) + "#" + source
    }
}
