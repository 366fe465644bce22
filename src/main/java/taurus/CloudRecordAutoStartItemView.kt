/*
 * Shows a switch for starting cloud recording automatically, backed by the
 * CloudRecordAutoStartSetting from TeleSettings. inflate2 must run first because it assigns the
 * lateinit setting that every other method reads; it also shows the footnote, hides the icon and
 * draws the initial state. A tap persists the inverse boolean and leaves the switch alone.
 * onSettingChanged redraws it for the CloudRecordAutoStart key while the listener added in
 * onDismissEvent stays registered, until onClickEvent removes it.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

open class CloudRecordAutoStartItemView : SwitchItem(), SettingChangeListener {
    private lateinit var setting: CloudRecordAutoStartSetting

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        // This is a plain cast, so a setting of any other type throws here instead of giving null.
        val recordSetting = TeleSettings.getSetting(
            initContext.confSession,
            TeleSettingKey.CloudRecordAutoStart
        ) as CloudRecordAutoStartSetting
        this.setting = recordSetting

        iconView.setVisibility(View.GONE)
        titleView.setText(AppResources4.getString3(R.string.dt_conf_cloud_record_setting_auto_record))

        footnoteView.setText(AppResources4.getString3(R.string.dt_conf_cloud_record_setting_auto_record_description))
        footnoteView.setVisibility(
            View.VISIBLE
        )

        updateChecked()
        switchView.setOnClickListener { view: View -> onToggleClick(this, view) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        setting.addListener(this)
    }

    override fun onClickEvent(stateMarker: ViewStateMarker) {
        super.onClickEvent(stateMarker)
        setting.removeListener(this)
    }

    private fun updateChecked() {
        switchView.setChecked(setting.getPersistedValue())
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.CloudRecordAutoStart) {
            updateChecked()
        }
    }

    companion object {
        private fun onToggleClick(item: CloudRecordAutoStartItemView, view: View) {
            item.setting.setValue(!item.setting.getPersistedValue())
        }
    }
}
