/*
 * Sets up large-screen stream selection for a session: setSession gives the session's
 * LargeScreenNodeSelector an ordered provider list, and markReady stops all providers and
 * unregisters. Both do nothing when no selector exists for the session.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector

/**
 * 大屏分路选路
 */
class LargeScreenNodeService : BaseConfBehavior() {

    override fun setSession(confSession: IConfSession) {
        super.setSession(confSession)
        LargeScreenNodeSelector.getInstance(confSession)?.run {
            // 浮窗
            val handFloatingProvider = FloatingNodeProvider()

            // 点对点
            val p2pProvider = P2PNodeProvider()

            // 上屏
            val handFocusProvider = FocusedNodeProvider()

            // 发言人
            val speakerProvider = SpeakerNodeProvider()

            // 其他成员
            val otherProvider = OtherNodeProvider()

            // 自己
            val selfProvider = SelfNodeProvider()
            // Providers are passed in this order; the P2P provider is left out when
            // GrayUtils.isRefactorDisplay is on.
            var providers = ArrayList<BaseNodeProvider>()
            providers.add(handFloatingProvider)
            if (!GrayUtils.isRefactorDisplay(confSession)) {
                providers.add(p2pProvider)
            }
            providers.add(handFocusProvider)
            providers.add(speakerProvider)
            providers.add(otherProvider)
            providers.add(selfProvider)
            addNodeProviders(providers)
            // Inside run, this is the LargeScreenNodeSelector, so the selector, not this service,
            // becomes the member and range listener; markReady removes that same object.
            confSession.addMemberListener(this)
            MemberNodeManager.getInstance(confSession)?.addRangeListener(this)
        }
    }

    override fun markReady() {
        super.markReady()
        LargeScreenNodeSelector.getInstance(session)?.run {
            // 停止所有provider的推流
            stopAllProviders()
            session.removeMemberListener(this)
            MemberNodeManager.getInstance(session)?.removeRangeListener(this)
        }
    }
}
