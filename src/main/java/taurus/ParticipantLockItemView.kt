/*
 * Switch row for the conference invite lock. A tap reports a click named after the transition
 * about to happen, then asks ViewActionHelper to toggle the lock. updateState sets both visibility
 * and the checked state from the session. It runs on dismiss events, on session events and on
 * lock-status callbacks. The lock listener is added in onDismissEvent and removed in onClickEvent.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.IConfSession

class ParticipantLockItemView : SwitchItem(), IConfSession.LockStatusListener {

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        titleView.setText(AppResources4.StringIds.dt_conf_only_host_can_invite)
        switchView.setOnClickListener { onLockClick(it) }
    }

    private fun onLockClick(view: View) {
        // The report names the transition, not the current state: a locked meeting reports
        // "unlockMeeting" and an unlocked one reports "lockMeeting".
        if (ConfUtils3.isConfLocked(session)) {
            ClickReporter.reportSpmClick(
                sessionId, "unlockMeeting"
            )
        } else {
            ClickReporter.reportSpmClick(
                sessionId, "lockMeeting"
            )
        }

        // The click does not set the switch itself. Its checked state comes from the session again
        // through updateState when the lock-status callback or a session event arrives.
        ViewActionHelper.toggleInviteLock(session, false)
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        // Registration here is paired with removeLockStatusListener in onClickEvent, and both do
        // nothing when there is no session.
        session?.addLockStatusListener(this)
        updateState(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)

        updateState(session)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.removeLockStatusListener(this)
    }

    private fun updateState(session: IConfSession?) {
        rootView.visibility = if (ConfUtils3.isHostOfSession(session, true))
            View.VISIBLE else View.GONE
        switchView.isChecked = ConfUtils3.isConfLocked(session)
    }

    override fun onLockStatusChange(
        oldStatus: ConfInfo.LockStatus, newStatus: ConfInfo.LockStatus
    ) {
        // Both status arguments are ignored, and the state is read from the session again instead.
        updateState(session)
    }

    /**
     * 暂不需要
     */
    override fun onLockInfoChange(key: String?, value: String?) {}
}
