/*
 * Switch row that shows whether participants may change their own nicknames, backed by the
 * session's NickLockService. updateState sets visibility and sets the switch to checked when
 * nicknames are unlocked. It runs on dismiss events, on session events and on nick-lock callbacks.
 * The listener is added in onDismissEvent and removed in onClickEvent. A tap asks the service for
 * a new lock status.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.IConfSession

class NickNameItemView : SwitchItem(), NickLockService.NickLockListener {

    /**
     * Kotlin lazy evaluates this once, on first access. If the session is null at that moment,
     * null is kept for the life of the item.
     */
    private val sessionManagerLazy = lazy {
        session?.getComponent(NickLockService::class.java)
    }

    private val nickNameManager: NickLockService?
        get() = sessionManagerLazy.value

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        titleView.setText(AppResources4.StringIds.dt_conf_mozi_change_self_nick_name)
        switchView.setOnClickListener { onNickLockClick(it) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        nickNameManager?.addListener(this)
        updateState(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        updateState(session)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)

        nickNameManager?.removeListener(this)
    }

    private fun updateState(session: IConfSession?) {
        rootView.visibility = if (ConfUtils3.isHostOfSession(session, true)) View.VISIBLE else View.GONE
        // Checked means nicknames are unlocked.
        switchView.isChecked = ConfSessionUtil.isNickUnlocked(session)
    }

    override fun onNickLockChanged(status: ConfInfo.NickLockStatus?) {
        // The status argument is ignored, and the state is read from the session again.
        updateState(session)
    }

    private fun onNickLockClick(view: View) {
        // A checked switch at click time maps to LOCK and an unchecked one to UNLOCK. No callback
        // is passed.
        val nickLockStatus = if (switchView.isChecked) ConfInfo.NickLockStatus.LOCK else ConfInfo.NickLockStatus.UNLOCK
        nickNameManager?.updateNickLockStatus(nickLockStatus, null)
    }
}
