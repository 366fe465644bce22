/*
 * Reacts to XPN push records for the conference session. Setting a session registers this observer
 * with XpnPushStatisticsHelper and evaluates at once. Each release() call evaluates again, and
 * markReady unregisters. In evaluateXpn a reject record for the session's conference id wins over
 * an accept record. A reject dispatches view state 31 and declines the session with
 * ErrorCode2.of(1). An accept only dispatches 20.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * xpn消息观察代理类
 */
class TeleXpnEventObserver  : BaseConfBehavior(), Releasable2 {
    private companion object {
        const val TAG = "TeleXpnEventObserver"
    }

    override fun setSession(confSession: IConfSession) {
        super.setSession(confSession)
        Logger6.log(TAG, "onCreate")
        XpnPushStatisticsHelper.addListener(this)
        evaluateXpn()
    }

    override fun markReady() {
        super.markReady()
        Logger6.log(TAG, "onDestroy")
        XpnPushStatisticsHelper.removeListener(this)
    }

    override fun release() {
        Logger6.log(TAG, "onReceiveXpnMessage")
        evaluateXpn()
    }

    private fun evaluateXpn() {
        // Until setSession has run there is nothing to evaluate, so release() before that is a
        // no-op.
        val localSession = session ?: return
        val logUserId = localSession.confId ?: ""
        if (XpnPushStatisticsHelper.hasRejectRecord(
                ActivityUtils.currentTimeMillis(),
                logUserId
            )
        ) {
            Logger6.log(TAG, "reject by xpn")
            TeleIncomingViewStateProxy.of(
                localSession
            ).dispatch(
                31
            )
            localSession.reject(ErrorCode2.of(1))
        } else if (XpnPushStatisticsHelper.hasAcceptRecord(
                ActivityUtils.currentTimeMillis(),
                logUserId
            )
        ) {
            TeleIncomingViewStateProxy.of(
                localSession
            ).dispatch(
                20
            )
        }
    }
}
