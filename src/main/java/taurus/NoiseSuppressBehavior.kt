/*
 * Keeps noise suppression and music mode in step with the local member's mic changes. On each Mic
 * state event it picks a path by a gray flag: flagged members go through EnhanceNoiseHelper,
 * others through a lazily created NoiseSuppressModel. The listener is added in onStart and
 * removed in markReady.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.item.EnhanceNoiseType

class NoiseSuppressBehavior : BaseConfBehavior(), ConfMember.StateChangeListener {
    /**
     * Lazy, so the flag is read from the session as it is at first use and never re-read
     * afterwards.
     */
    private val primaryMemberFlag by lazy {
        GrayFeatures.isSoftware3AConfigEnabled(session)
    }
    @get:JvmName("lazyNoiseSuppressModel")
    private val noiseSuppressModel by lazy { NoiseSuppressModel() }

    private fun getNoiseSuppressModel() = noiseSuppressModel
    private fun isPrimaryMember() = primaryMemberFlag

    override fun onStart() {
        session.self?.addStateChangeListener(this)
    }

    override fun markReady() {
        session.self?.removeStateChangeListener(this)
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.type == ConfMember.StateType.Mic) {
            if (isPrimaryMember()) {
                applyMusicModeState(session.isPaused)
            } else {
                applyNoiseSuppressState(session.isPaused)
            }
        }
    }

    /**
     * A paused session passes true here and gets the session's stored setting. Otherwise music is
     * turned off and the noise type is forced to CLOSE.
     */
    private fun applyNoiseSuppressState(inScreenShare: Boolean) {
        if (inScreenShare) {
            getNoiseSuppressModel().applySessionNoiseMode(session)
        } else {
            val noiseSetting = EnhanceNoiseSettings()
            noiseSetting.musicEnabled = false
            noiseSetting.noiseType = EnhanceNoiseType.CLOSE
            getNoiseSuppressModel().applyEnhanceNoiseMode(noiseSetting)
        }
    }

    private fun applyMusicModeState(inScreenShare: Boolean) {
        if (inScreenShare) {
            EnhanceNoiseHelper.applyEnhanceNoiseMode(session)
        } else {
            val noiseSetting = EnhanceNoiseSettings().apply {
                musicEnabled = false
                noiseType = EnhanceNoiseType.CLOSE
            }
            EnhanceNoiseHelper.applyEnhanceNoiseSettings(session, noiseSetting)
        }
    }
}
