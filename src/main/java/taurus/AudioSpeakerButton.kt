/*
 * A toolbar button that shows the active audio route as an icon and switches the route when
 * clicked. It observes the audio device manager only while attached.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.AudioType

internal class AudioSpeakerButton : BaseInflatedView(), AudioDeviceObserver,
    AttachLifecycle {

    private lateinit var iconTextView: TextView

    override fun getLayoutId() =
        R.layout.teleconf_layout_mozi_video_conf_title_icon_btn

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        iconTextView = rootView.findViewById(R.id.tv_icon)
        rootView.setOnClickListener { toggleSpeaker(it) }
    }

    private fun toggleSpeaker(it: View?) {
        // The reported event name follows the route before the switch: turnOffSpeaker if the
        // speaker is active, otherwise turnOnSpeaker.
        if (AudioDeviceManager.getInstance().currentAudioType == AudioType.Speaker) {
            ClickReporter.reportSpmClick(
                "a21hs.b61281006",
                "turnOffSpeaker"
            )
        } else {
            ClickReporter.reportSpmClick(
                "a21hs.b61281006",
                "turnOnSpeaker"
            )
        }
        ViewActionHelper.switchAudioRoute()
    }

    /**
     * The icon is refreshed on attach so that it matches the current route.
     */
    override fun onAttached(event: AttachEvent?) {
        AudioDeviceManager.getInstance().addObserver(this)
        updateIconText()
    }

    override fun onDetached(event: ViewStateMarker?) {
        AudioDeviceManager.getInstance().removeObserver(this)
    }

    override fun onDeviceAdded(device: AudioDevice?) {
        updateIconText()
    }

    override fun onDeviceRemoved(device: AudioDevice?) {
    }

    override fun onDeviceSelected(device: AudioDevice?) {
        updateIconText()
    }

    /**
     * The icon text comes from the icon resource for the manager's active type.
     */
    private fun updateIconText() {
        val activeType = AudioDeviceManager.getInstance().currentAudioType
        iconTextView.setText(ResourceUtils.getString(AudioDeviceViews.getIconRes(activeType, true)))
    }

}
