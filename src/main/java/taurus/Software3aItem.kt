/*
 * A debug switch for software 3A audio processing, stored as a Boolean attribute in the session
 * statistics under SETTING_KEY. onResume defaults the value to true on first show and applies it,
 * and each click flips and applies it. When the config check is off, applyAudioProcessing toggles
 * echo cancellation, noise suppression and auto gain through the audio process control. Otherwise
 * it sets the visibility, lock and enabled flags of the MeetingControls component.
 */
package taurus

import android.view.View

internal class Software3aItem : SwitchItem() {
    override fun inflate(initContext: InitContext) {
        super.inflate(initContext)

        titleView.setText(R.string.dt_conf_enable_software_3a)

        switchView.setOnClickListener { _: View? ->
            setCheckedState(!switchView.isSwitchOn())
            applyAudioProcessing(switchView.isSwitchOn())
        }
    }

    override fun onResume(attachEvent: AttachEvent?) {
        super.onResume(attachEvent)

        val attribute = session?.statistics?.getAttribute(SETTING_KEY)
        // A null value means the attribute was never set for this session, so it is initialised to
        // true and applied once.
        if (attribute == null) {
            session?.statistics?.setAttribute(SETTING_KEY, true)
            applyAudioProcessing(true)
        }

        // A missing or non-Boolean attribute shows as off.
        val option = session?.statistics?.getAttribute(SETTING_KEY) == true
        setCheckedState(option)
    }

    private fun setCheckedState(checked: Boolean) {
        switchView.setChecked(checked)
    }

    private fun applyAudioProcessing(enabled: Boolean) {
        session?.statistics?.setAttribute(SETTING_KEY, enabled)

        if (!GrayFeatures.isSoftware3AConfigEnabled(session)) {
            session?.networkMonitor
                ?.sdkClient?.audioProcessControl?.enableEchoCancellation(enabled, true)
            session?.networkMonitor
                ?.sdkClient?.audioProcessControl?.enableNoiseSuppression(enabled, true)
            session?.networkMonitor
                ?.sdkClient?.audioProcessControl?.enableAutoGainControl(enabled, true)

            return
        }

        // Returns with no effect if the session has no MeetingControls component.
        val controls = session?.getComponent(MeetingControls::class.java) ?: return
        controls.setVisible(enabled)
        controls.setLocked(enabled)

        controls.setEnabled(enabled)
    }

    companion object {
        const val SETTING_KEY = "debug_setting_software_3a"
    }
}
