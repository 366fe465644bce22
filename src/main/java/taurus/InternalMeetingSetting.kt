/*
 * A host-only switch that ties the meeting to an organization. updateState shows the row only with
 * host permission. It checks the switch and shows the organization name as a footnote when the
 * session has an org id. While attached, the item listens to the session's qualityStats store and
 * refreshes when the orgId key changes. A tap reports the direction, then runWithOrgCheck either
 * stops the org restriction or notifies the fragment and starts it. A failed call re-syncs the
 * switch from the session.
 */
package taurus

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.teleconf.mozi.setting.SettingItemId

class InternalMeetingSetting : SwitchItem(), PropertyStore.ValueChangeListener {

    override fun inflate(initContext: BaseInflatedView.InitContext) {
        super.inflate(initContext)
        titleView.setText(UI_CONFIG.StringIds.dt_conf_internal_participants_join)
        switchView.setOnClickListener { v -> onToggleClick(this, initContext, v) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        // Only changes to the orgId key in this store are acted on, in onValueChanged.
        session?.qualityStats?.addChangeListener(this)
        updateState()
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        updateState()
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.qualityStats?.removeChangeListener(this)
    }

    private fun runWithOrgCheck(action: () -> Unit) {
        // Success leaves updates to onValueChanged. Failure calls updateState so the switch again
        // matches the session's current org id.
        val callback = Tracker2.wrap(object : Callback3<Any?> {
            override fun onSuccess3(result: Any?) {

            }

            override fun onFailure(error: CallResult?) {
                updateState()
            }
        }, Callback3::class.java, activity)
        // An existing org id means the switch is on, so the tap turns it off, and action is not
        // run on that path. Otherwise action runs first, and start happens only when the activity
        // is a FragmentActivity.
        if (session != null && InternalConfUtils.hasOrgId(session)) {
            InternalConfTemplate.stopVideoAction(session!!, callback)
        } else {
            action.invoke()
            val fragmentActivity = activity as? FragmentActivity
            if (fragmentActivity != null) {
                InternalConfTemplate.start(fragmentActivity, session, callback)
            }
        }
    }

    companion object {
        private fun onToggleClick(
            item: InternalMeetingSetting,
            initContext: BaseInflatedView.InitContext,
            v: View?
        ) {
            if (InternalConfUtils.hasOrgId(item.session)) {
                ClickReporter.reportSpmClick(item.sessionId, "turnOffInternalMeeting")
            } else {
                ClickReporter.reportSpmClick(item.sessionId, "turnOnInternalMeeting")
            }
            item.runWithOrgCheck {
                val fragment = initContext.fragment
                val listener = fragment as? SettingItemListener
                listener?.onSettingItemChanged(SettingItemId.InternalConf)
            }
        }
    }

    private fun updateState() {
        // Without host permission the row is hidden, and the early return leaves the switch and
        // footnote untouched.
        rootView.visibility = if (ConfUtils3.isHostOfSession(session, true)) View.VISIBLE else View.GONE
        if (rootView.visibility != View.VISIBLE) {
            return
        }
        if (InternalConfUtils.hasOrgId(session)) {
            switchView.setChecked(true)
            footnoteView.text = InternalConfUtils.getOrgName(session)
            footnoteView.visibility = View.VISIBLE
        } else {
            switchView.setChecked(false)
            footnoteView.visibility = View.GONE
        }
    }

    override fun onValueChanged(key: String?, oldValue: String?, newValue: String?) {
        if (TextUtils.equals(key, "orgId")) {
            updateState()
        }
    }
}
