/*
 * Shows a switch for the reminder shown when someone applies to unmute, stored in the
 * SpeakApplySetting that TeleSettings holds for this session. A tap only saves the inverse value.
 * The switch changes when the setting reports back through onSettingChanged, which also reports
 * the click and logs it. The listener is added in onDismissEvent, where the stored value is loaded
 * with a default of true, and removed in onClickEvent.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * 是否显示申请解除静音提醒
 */
class ApplySpeakItemView : SwitchItem(), SettingChangeListener {

    companion object {
        private fun onToggleClick(item: ApplySpeakItemView, view: View) {
            val speakApplySetting: SpeakApplySetting? = item.getSetting()
            speakApplySetting?.saveValue(!item.switchView.isChecked())
        }
    }

    private fun getSetting(): SpeakApplySetting? {
        // Looked up on every call. A missing or differently typed setting gives null, which turns
        // taps and listener calls into no-ops.
        return TeleSettings.getSetting(session, TeleSettingKey.ShowApplySpeak) as? SpeakApplySetting
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        iconView.setText(R.string.icon_ding)
        titleView.setText(R.string.dt_conf_apply_cancel_mute_setting_title)
        switchView.setOnClickListener { view: View -> onToggleClick(this, view) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)
        getSetting()?.addListener(this)
        // When the setting is missing, the elvis fallback leaves the switch unchecked.
        applyChecked(getSetting()?.loadValue(true) ?: false);
    }

    override fun onClickEvent(stateMarker: ViewStateMarker) {
        super.onClickEvent(stateMarker)
        getSetting()?.removeListener(this)
    }

    private fun applyChecked(checked: Boolean) {
        switchView.setChecked(checked)
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.ShowApplySpeak && value is Boolean) {
            val applySpeak = value as Boolean
            applyChecked(applySpeak)
            // Reported after the redraw, so a change made anywhere else is counted here too.
            ClickReporter.reportSpmClick("a21hs.b61281006", if (applySpeak) "Inmeeting_settings_general_show_unmute_request_alert_turn_on" else "Inmeeting_settings_general_show_unmute_request_alert_turn_off")
            Logger6.log(ApplySpeakItemViewConstants.logTag, "toggle apply speak: $value")
        }
    }
}
