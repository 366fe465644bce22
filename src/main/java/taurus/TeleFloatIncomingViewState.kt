/*
 * Floating-card variant of the incoming view state, adding conditions that hold only while the
 * session is still in the Incoming state. The floating card is offered only when the call is
 * incoming, the local state is still STATE_NONE and float permission is granted. A slide-up while
 * incoming counts as an invite timeout, and isInState and isInSlideState also match the local
 * state during that time.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ConfStateObserver.Companion.ACTION_SLIDE_UP
import taurus.ConfStateObserver.Companion.STATE_NONE

class TeleFloatIncomingViewState constructor(confSession: IConfSession) : BaseIncomingViewState(confSession) {
    override fun isInviteTimeout(): Boolean =
        getConfSession().state == IConfSession.ConfState.Incoming && getState() == ACTION_SLIDE_UP
    /**
     * 是否支持小窗浮层
     */
    override fun isFloatEnabled(): Boolean {
        val incoming = getConfSession().state == IConfSession.ConfState.Incoming
        val idle = getState() == STATE_NONE
        val permission = PermissionUtils.hasOverlayPermission(StringResolver.getContext())
        Logger6.info(TAG, "isFloatIncomingEnable, floatPermission: $permission, isIncoming: $incoming, incomingIdle: $idle")
        return incoming && idle && permission
    }

    override fun isInState(state: Int): Boolean {
        return super.isInState(state)
                || (getConfSession().state == IConfSession.ConfState.Incoming && getState() == state)
    }

    override fun isInSlideState(state: Int): Boolean {
        return super.isInSlideState(state)
                || (getConfSession().state == IConfSession.ConfState.Incoming && getState() == state)
    }

    private companion object {
        private const val TAG = "TeleFloatIncomingViewState"
    }

}
