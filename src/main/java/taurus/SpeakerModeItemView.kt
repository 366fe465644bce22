/*
 * Switch row for speaker-first mode, backed by the SpeakerModeVad setting. The switch can be
 * checked only when the mode is allowed, and the row is dimmed when it is not. A tap on a row
 * where the mode is not allowed shows a message instead. Otherwise the tap reports the action and
 * writes the opposite of the current value. The setting listener is added in onDismissEvent and
 * removed in onClickEvent. Boolean change callbacks update the switch.
 */
package taurus

import android.view.View
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey

/**
 * Declared open, so other classes may extend it. The shown members are private or overrides.
 */
open class SpeakerModeItemView : SwitchItem(), SettingChangeListener {

    /**
     * Resolved again on every access. The result is null when the setting is missing or is not a
     * SpeakerVadSetting.
     */
    private val speakerVadManager: SpeakerVadSetting?
        get() = TeleSettings.impl
            .getSetting(session, TeleSettingKey.SpeakerModeVad) as? SpeakerVadSetting

    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        iconView.text = StringResolver.getString(AppResources4.StringIds.icon_speak)
        titleView.text = StringResolver.getString(AppResources4.StringIds.dt_conf_setting_voice_encourage)
        footnoteView.text = StringResolver.getString(AppResources4.StringIds.dt_conf_setting_voice_encourage_hint)
        footnoteView.visibility = View.VISIBLE

        switchView.setOnClickListener { onSpeakerModeClick(it) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)

        speakerVadManager?.addListener(this)
        // Comparing with true turns a missing manager, or a null result, into unchecked.
        updateChecked(speakerVadManager?.getValue(false) == true)
    }

    override fun onSessionEvent(event: ItemMarker) {
        super.onSessionEvent(event)
        updateChecked(speakerVadManager?.getValue(false) == true)
    }

    override fun onClickEvent(event: ViewStateMarker) {
        super.onClickEvent(event)

        speakerVadManager?.removeListener(this)
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.SpeakerModeVad && value is Boolean) {
            updateChecked(value)
        }
    }

    private fun updateChecked(isSpeaker: Boolean) {
        // Checked requires both the setting and permission. Example: the setting is true but the
        // mode is not allowed, so the switch is unchecked and shown at alpha 0.4.
        switchView.isChecked = isSpeaker && isSpeakerModeAllowed()
        switchView.alpha = if (isSpeakerModeAllowed()) 1.0f else 0.4f
    }

    /**
     * Allowed follows the ConfSessionApi component's isLocked flag. A missing session or component
     * counts as not allowed.
     */
    private fun isSpeakerModeAllowed() = session?.getComponent(ConfSessionApi::class.java)?.isLocked ?: false

    private fun setSpeakerMode(isOpen: Boolean) {
        speakerVadManager?.setValue(isOpen)
    }

    private fun onSpeakerModeClick(view: View) {
        if (!isSpeakerModeAllowed()) {
            // The setting is left unchanged. The message dialog is the only result of the tap.
            MessageDialogHelper.showMessageDialog(activity, AppResources4.StringIds.df_conf_vad_service_unavailable)
            return
        }

        // The new value is the opposite of the resolved one. A true value gives false, and false
        // or null gives true.
        val isOpen = speakerVadManager?.getValue(false) != true

        val apmAction = if (isOpen) {
            "openSpeakerFirst"
        } else {
            "closeSpeakerFirst"
        }

        // Reported under the fixed page name "Meetings_Room", not under the sessionId the other
        // rows use.
        ClickReporter.reportSpmClick("Meetings_Room", apmAction)

        // The switch is not set directly. It follows through onSettingChanged when a Boolean value
        // arrives.
        setSpeakerMode(isOpen)
    }
}
