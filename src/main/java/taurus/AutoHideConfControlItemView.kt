/*
 * Shows a switch for hiding the meeting control bar automatically, backed by the
 * AutoHideControlSetting from TeleSettings. A tap only sets the inverse value. The switch is
 * redrawn by onSettingChanged, which this item receives between onDismissEvent and onClickEvent.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

class AutoHideConfControlItemView : SwitchItem(), SettingChangeListener {

    companion object {
        private fun onToggleClick(item: AutoHideConfControlItemView, view: View) {
            val setting = item.setting
            setting?.setValue(!item.switchView.isChecked())
        }
    }

    /**
     * Resolved once, on first use, with whatever session is set at that moment. A null or
     * differently typed result stays cached as null and turns taps into no-ops.
     */
    private val setting by lazy {
        TeleSettings.getSetting(
            session,
            TeleSettingKey.AutoHideConfControl
        ) as? AutoHideControlSetting
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)

        titleView.setText(R.string.dt_conf_mozi_auto_hide_bar)
        footnoteView.setVisibility(View.GONE)

        switchView.setOnClickListener { view: View -> onToggleClick(this, view) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        setting?.addListener(this)
        // Registered before the switch is drawn, and a missing setting shows unchecked.
        applyChecked(setting?.getPersistedValue() == true)
    }

    override fun onClickEvent(stateMarker: ViewStateMarker) {
        super.onClickEvent(stateMarker)
        setting?.removeListener(this)
    }

    private fun applyChecked(checked: Boolean) {
        switchView.setChecked(checked)
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        applyChecked(value as Boolean)
    }
}
