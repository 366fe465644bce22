/*
 * A switch row for join and leave reminder toasts, with a red dot that clears on the first tap of
 * either the switch or the cell. The switch being checked means the stored visibility is false.
 * onSessionEvent hides the row and, when the stored visibility reads false, checks the switch and
 * saves and publishes false. A switch tap saves and publishes the pre-flip checked state, then
 * flips the switch and reports the new state.
 */
package taurus

import android.view.View

open class JoinLeaveReminderSetting : SwitchItem() {

    override fun inflate(initContext: BaseInflatedView.InitContext) {
        super.inflate(initContext)
        iconView.text = ResourceUtils.getString(UI_CONFIG.StringIds.icon_nonotice)
        titleView.text = ResourceUtils.getString(UI_CONFIG.StringIds.dt_conf_join_leave_reminder_title)
        footnoteView.visibility = View.GONE
        switchView.setOnClickListener { v -> onToggleClick(this, v) }
        cellView.setOnClickListener { v -> onNoticeClick(this, v) }
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        rootView.visibility = View.GONE

        // Without a session, the row stays hidden and nothing is saved.
        val currentSession = session ?: return
        if (!AttendanceRemindSetting.readVisibility(currentSession)) {
            switchView.setChecked(true)
            AttendanceRemindSetting.saveVisibility(false)
            AttendanceRemindSetting.publishVisibility(currentSession)
        }
    }

    private fun isHost(): Boolean {
        return session?.self?.isHost(true) ?: false
    }

    private fun refreshState() {
        rootView.visibility = if (isHost()) View.VISIBLE else View.GONE
        // The switch shows the inverse of the stored visibility.
        switchView.setChecked(!AttendanceRemindSetting.readVisibility(session))
        updateBadge()
    }

    /**
     * This only sets the flag that hides the red dot, and it never clears it.
     */
    private fun enableReminder() {
        if (!ConfSettings.isHideMemberAttendanceRemindRedDot()) {
            ConfSettings.setHideMemberAttendanceRemindRedDot(true)
        }
    }

    private fun updateBadge() {
        redDotView.visibility =
            if (ConfSettings.isHideMemberAttendanceRemindRedDot()) View.GONE else View.VISIBLE
    }

    companion object {
        private fun onToggleClick(item: JoinLeaveReminderSetting, v: View?) {
            // Rapid repeat taps are dropped before anything is saved.
            if (ViewUtils.isRapidClick()) {
                return
            }
            item.enableReminder()
            item.updateBadge()
            // The value saved is the state before the flip. For example, a checked switch saves
            // true and then shows unchecked.
            val checked = item.switchView.isChecked()
            item.session?.let {
                AttendanceRemindSetting.saveVisibility(checked)
                AttendanceRemindSetting.publishVisibility(it)
            }
            item.switchView.setChecked(!item.switchView.isChecked())
            if (item.switchView.isChecked()) {
                // 开启
                ClickReporter.reportClick("hideJoinLeaveToast")
            } else {
                ClickReporter.reportClick("showJoinLeaveToast")
            }
        }

        private fun onNoticeClick(item: JoinLeaveReminderSetting, v: View?) {
            item.enableReminder()
            item.updateBadge()
        }
    }

}
