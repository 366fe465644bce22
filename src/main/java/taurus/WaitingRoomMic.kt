/*
 * Drives a waiting-room microphone switch backed by the ConfPreset's mic flag. Each click flips
 * that flag. refreshMicState then shows the flag on the switch and copies it into the session's
 * preset. The reported event follows the new switch state.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.ConfPreset
import taurus.BaseInflatedView.InitContext

class WaitingRoomMic(private val preset: ConfPreset) : SwitchItem() {

    private var initContext: InitContext? = null

    override fun inflate2(initContext: InitContext) {
        this.initContext = initContext
        super.inflate2(initContext)
        titleView.setText(AppResources.StringIds.dt_conf_waiting_room_enable_mic)

        switchView.setOnClickListener { onMicClicked(this, it) }
        refreshMicState()
    }

    private fun refreshMicState() {
        val isMicOpen = isMicOpen()
        switchView.setChecked(isMicOpen)
        // Skipped when there is no init context or session yet; the local preset still holds the
        // value.
        initContext?.confSession?.preset?.setMicOpen(isMicOpen)
    }

    private fun isMicOpen() = preset.isMicOpen()

    private fun toggleMic() {
        preset.setMicOpen(!isMicOpen())
    }

    companion object {
        private fun onMicClicked(mic: WaitingRoomMic, view: View) {
            mic.toggleMic()
            mic.refreshMicState()

            if (mic.switchView.isChecked()) {
                ClickReporter.reportClick("join_meeting_enter_waiting_room_mute_turn_on")
            } else {
                ClickReporter.reportClick("join_meeting_enter_waiting_room_mute_turn_off")
            }
        }
    }
}
