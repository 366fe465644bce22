/*
 * Shows a switch for whether members may request cloud recording, backed by
 * ConfUtils3.isCloudRecordRequestEnabled on the conference session. inflate2 stores the session
 * before calling super and draws the initial state. A tap writes the inverse value through
 * ConfUtils3.updateCloudRecordRequestEnabled and flips the switch without waiting for a result.
 * The item subscribes to the property store in onDismissEvent and unsubscribes in onClickEvent,
 * and it redraws only when the enable_apply_cloud_record key changes.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 是否允许参会者申请录制
 */
class HostRecordItemView : SwitchItem(), PropertyStore.ValueChangeListener {
    override fun inflate2(initContext: InitContext) {
        // The session is assigned before super.inflate2, so it is already set while the base class
        // inflates.
        this.session = initContext.confSession
        super.inflate2(initContext)

        titleView.setText(R.string.dt_conf_cloud_record_request_host_record)
        updateChecked(initContext.confSession)
        switchView.setOnClickListener { view -> onToggleClick(this, view) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        updateChecked(session)
        session?.qualityStats?.addChangeListener(this)
    }

    override fun onClickEvent(code: ViewStateMarker) {
        super.onClickEvent(code)
        session?.qualityStats?.removeChangeListener(this)
    }

    override fun onSessionEvent(marker: ItemMarker) {
        super.onSessionEvent(marker)
        updateChecked(session)
    }

    private fun updateChecked(confSession: IConfSession?) {
        switchView.setChecked(
            ConfUtils3.isCloudRecordRequestEnabled(confSession)
        )
    }

    override fun onValueChanged(key: String?, value: String?, oldValue: String?) {
        if (key == "enable_apply_cloud_record") {
            updateChecked(session)
        }
    }

    companion object {
        private fun onToggleClick(item: HostRecordItemView, view: View) {
            val enabled: Boolean = item.switchView.isChecked()
            ConfUtils3.updateCloudRecordRequestEnabled(item.session, !enabled)
            item.switchView.setChecked(!enabled)
        }
    }
}
