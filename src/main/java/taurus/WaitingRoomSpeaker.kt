/*
 * Drives a waiting-room switch between loudspeaker and earpiece, with the state held in the
 * ConfPreset's speaker flag. Every refresh, at inflate and after each click, sets the switch from
 * that flag. It then opens the speaker device through the AudioDeviceManager singleton when the
 * flag is on and closes it when off. Unlike the camera and mic items, no title is set here.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.AudioType
import com.alibaba.android.mozisdk.conf.ConfPreset
import taurus.BaseInflatedView.InitContext

class WaitingRoomSpeaker(private val preset: ConfPreset) : SwitchItem() {

    private var initContext: InitContext? = null

    override fun inflate2(initContext: InitContext) {
        this.initContext = initContext
        super.inflate2(initContext)

        switchView.setOnClickListener { onSpeakerClicked(this, it) }
        refreshSpeakerState()
    }

    private fun refreshSpeakerState() {
        val isOpen = isSpeakerOpen()

        switchView.setChecked(isOpen)
        if (isOpen) {
            routeToSpeaker()
        } else {
            routeToEarpiece()
        }
    }

    private fun isSpeakerOpen() = preset.isSpeakerOpen()

    private fun routeToSpeaker() {
        AudioDeviceManager.getInstance().openAudioDevice(AudioType.Speaker)
    }

    private fun routeToEarpiece() {
        AudioDeviceManager.getInstance().closeAudioDevice(AudioType.Speaker)
    }

    companion object {
        private fun onSpeakerClicked(speaker: WaitingRoomSpeaker, view: View) {
            val preset = speaker.preset
            // The flag is flipped before refreshing, so the applied audio route always matches the
            // switch.
            preset.setSpeakerOpen(!preset.isSpeakerOpen())
            speaker.refreshSpeakerState()
        }
    }
}
