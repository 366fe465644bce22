/*
 * Floating-card variant of the incoming view state, adding conditions that hold only while the
 * session is still in the Incoming state. The floating card is offered only when the call is
 * incoming, the local state is still STATE_NONE and float permission is granted. A slide-up while
 * incoming counts as an invite timeout, and isInState and isInSlideState also match the local
 * state during that time.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class TeleFloatIncomingViewState constructor(confSession: IConfSession) : BaseIncomingViewState(confSession) {
    override val isInviteTimeout: Boolean
        get() = confSession.state == IConfSession.ConfState.Incoming && state == ACTION_SLIDE_UP
    /**
     * 是否支持小窗浮层
     */
    override val isFloatEnabled: Boolean get() {
        val incoming = confSession.state == IConfSession.ConfState.Incoming
        val idle = state == STATE_NONE
        val permission = PermissionUtils.hasFloatPermission(StringResolver.getContext())
        Logger6.info(TAG, "isFloatIncomingEnable, floatPermission: $permission, isIncoming: $incoming, incomingIdle: $idle")
        return incoming && idle && permission
    }

    override fun isInState(state: Int): Boolean {
        return super.isInState(state)
                || (confSession.state == IConfSession.ConfState.Incoming && this.state == state)
    }

    override fun isInSlideState(state: Int): Boolean {
        return super.isInSlideState(state)
                || (confSession.state == IConfSession.ConfState.Incoming && this.state == state)
    }

    private companion object {
        private const val TAG = "TeleFloatIncomingViewState"
    }

}
