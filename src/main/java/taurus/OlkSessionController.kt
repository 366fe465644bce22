/*
 * Links a conference session to a network scene. setSession chooses the audio or the video scene,
 * then sends that scene's start event and bandwidth through the session's wrapper. markReady later
 * sends the stop event and zero bandwidth.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ClassroomExtensionUtils.isClassroomSession
import taurus.ConfTypeUtils.isVideoCall
import taurus.ConfTypeUtils.isVideoTalk
import taurus.ConfUtils2.isAudioTalk
import taurus.ConfUtils3.isInfoFlagZ as isAudioOnly

class OlkSessionController : BaseConfBehavior() {

    private var mSceneConfig: NetworkSceneConfig? = null

    override fun setSession(confSession: IConfSession) {
        super.setSession(confSession)
        // The audio checks run first, so a session matching both kinds gets the audio scene. A
        // session matching neither keeps any scene chosen earlier.
        if (isAudioOnly(confSession) || isAudioTalk(confSession)) {
            mSceneConfig = AudioTransSceneConfig()
        } else if (isVideoTalk(confSession) || isVideoCall(confSession) || isClassroomSession(confSession)) {
            mSceneConfig = VideoTransSceneConfig()
        }

        val config = mSceneConfig
        if (config != null) {
            // Both calls are skipped when fromSession returns null, for example when the ROM check
            // fails.
            OlkManagerWrapper.fromSession(confSession)?.sendRealTimeEvent(config.startEvent)
            OlkManagerWrapper.fromSession(confSession)?.setAppComfortBandwidth(
                config.downstreamBandwidth,
                config.upstreamBandwidth
            )
        }
    }

    override fun markReady() {
        super.markReady()
        val config = mSceneConfig
        if (config != null) {
            OlkManagerWrapper.fromSession(session)?.sendRealTimeEvent(config.stopEvent)
            OlkManagerWrapper.fromSession(session)?.setAppComfortBandwidth(0, 0)
        }
    }
}
