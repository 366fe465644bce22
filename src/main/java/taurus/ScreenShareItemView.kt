/*
 * Switch row for screen sharing. It is checked when sharing is not forbidden, and a tap toggles
 * the forbidden flag. A change to the "screen_share_forbidden" property, a session event or a
 * dismiss event calls updateState. The property listener is added in onDismissEvent and removed in
 * onClickEvent.
 */
package taurus

import android.text.TextUtils
import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession

class ScreenShareItemView : SwitchItem(), PropertyStore.ValueChangeListener {

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)
        titleView.setText(AppResources4.StringIds.dt_conf_start_share)
        switchView.setOnClickListener { onScreenShareClick(it) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        session?.qualityStats?.addChangeListener(this)
        updateState(session)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        updateState(session)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)
        session?.qualityStats?.removeChangeListener(this)
    }

    private fun updateState(session: IConfSession?) {
        rootView.visibility = if (ConfUtils3.isHostOfSession(session, true)) View.VISIBLE else View.GONE
        // The value is inverted: checked means sharing is allowed, so the forbidden state shows as
        // off.
        switchView.isChecked = !ConfSessionUtil.isScreenShareForbidden(session)
    }

    override fun onValueChanged(key: String, oldValue: String?, newValue: String?) {
        // Changes to any other property key are ignored.
        if (TextUtils.equals(key, "screen_share_forbidden")) {
            updateState(session)
        }
    }

    private fun onScreenShareClick(view: View) {
        // The reported action names the transition: a forbidden state reports "allowScreenShare"
        // and an allowed state reports "preventScreenShare".
        val isForbidden = ConfSessionUtil.isScreenShareForbidden(session)
        if (isForbidden) {
            ClickReporter.reportSpmClick(sessionId, "allowScreenShare")
        } else {
            ClickReporter.reportSpmClick(sessionId, "preventScreenShare")
        }
        // The switch is not set here. It changes when the property listener or a session event
        // triggers updateState.
        ViewActionHelper.toggleScreenShare(session, false)
    }
}
