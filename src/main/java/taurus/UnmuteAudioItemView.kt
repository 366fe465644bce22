/*
 * Shows a switch for whether members may unmute themselves. It is checked when the session's
 * confInfo exists and hasFlagThree() is false, so a null session shows unchecked. The item
 * receives session audio events from onDismissEvent until onClickEvent, and it redraws when
 * hasBit8 differs between the old and new audio level. A tap reports a click and then, depending
 * on a ConferenceFeatureFlags switch, either calls ViewActionHelper.toggleForbidUnmuteSelf with no
 * local change, or flips the switch first and calls toggleSelfUnmute, re-reading the state on
 * failure.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.AudioType
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * “允许/禁止自己解除静音”选项.
 */
class UnmuteAudioItemView : SwitchItem(), IConfSession.AudioListener {
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        titleView.setText(R.string.dt_conf_unmute_audio)
        switchView.setOnClickListener { view -> onToggleClick(this, view) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        super.onDismissEvent(event)



        session?.addAudioListener(this)
        updateChecked(session)
    }

    override fun onSessionEvent(marker: ItemMarker) {
        super.onSessionEvent(marker)
        updateChecked(session)
    }

    override fun onClickEvent(code: ViewStateMarker) {
        super.onClickEvent(code)
        session?.removeAudioListener(this)
    }

    private fun updateChecked(session: IConfSession?) {
        val confInfo = session?.confInfo
        switchView.setChecked(
            confInfo != null && !confInfo.hasFlagThree()
        )
    }

    override fun onAudioLevel(oldAudioLevel: Int, newAudioLevel: Int) {
        // Only that bit is compared, so level changes that leave it the same on both sides cause
        // no redraw.
        if (BitFlagUtil.hasBit8(oldAudioLevel) != BitFlagUtil.hasBit8(newAudioLevel)) {
            updateChecked(session)
        }
    }

    override fun onAudioTypeChange(audioType: AudioType?, stateCause: ConfMember.StateCause?) {
    }

    companion object {
        fun refreshSetting(item: UnmuteAudioItemView, confSession: IConfSession?) {
            item.updateChecked(confSession)
        }

        private fun onToggleClick(item: UnmuteAudioItemView, view: View) {
            val confSession = item.session
            // Reads the current rule: with hasFlagThree set the tap reports allowUnmuteSelf,
            // otherwise preventUnmuteSelf. A missing session or confInfo counts as not set.
            val hasFlagThree = confSession?.confInfo?.hasFlagThree() == true

            if (hasFlagThree) {
                ClickReporter.reportSpmClick(item.sessionId, "allowUnmuteSelf")
            } else {
                ClickReporter.reportSpmClick(item.sessionId, "preventUnmuteSelf")
            }

            // In this branch the switch is left as it is and both callbacks are empty, so any
            // redraw comes from the audio listener or from session events.
            if (ConferenceFeatureFlags.isFixForbidUnmuteSelf()) {
                ViewActionHelper.toggleForbidUnmuteSelf(
                    item.session,
                    object : SimpleCallback<Any?> {
                        override fun onResult(result: Any?) {

                        }

                        override fun onFailure(code: String?, message: String?) {

                        }
                    })
            } else {
                item.switchView.setChecked(!item.switchView.isChecked())

                ViewActionHelper.toggleSelfUnmute(
                    item.session,
                    object : SimpleCallback<Any?> {
                        override fun onResult(result: Any?) {

                        }

                        override fun onFailure(code: String?, message: String?) {
                            UnmuteAudioItemView.refreshSetting(item, item.session)
                        }
                    })
            }
        }
    }
}
