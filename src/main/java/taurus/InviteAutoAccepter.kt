/*
 * Auto-accepts an incoming conference invite for the current session once the incoming view state
 * proxy reports one of the accept states. start registers the listener and tries at once, so a
 * state that was already reached is handled, and onStateChanged retries later. Subclasses decide
 * how accepting is done and whether video may be used.
 */
package taurus

abstract class InviteAutoAccepter(private val tag: String) : ConfStateObserver.StateListener {

    open fun canUseVideo(): Boolean = false

    open fun start() {
        TeleIncomingViewStateProxy.of(ConfEngine.getInstance().currentSession).addListener(this)
        tryAcceptInvite()
    }

    open fun stop() {
        TeleIncomingViewStateProxy.of(ConfEngine.getInstance().currentSession).removeListener(this)
    }

    private fun tryAcceptInvite() {
        val session = ConfEngine.getInstance().currentSession ?: return
        // Without record audio permission nothing is accepted, whatever the state.
        if (!PermissionUtils.hasRecordAudioPermission(StringResolver.getContext())) {
            Logger6.info(tag, "no audio permission")
            return
        }
        // States: 20 = xpn, 21 = float audio, 22 = float video
        val accept_state_xpn = TeleIncomingViewStateProxy.of(session).isInState(20)
        val accept_state_float_audio = TeleIncomingViewStateProxy.of(session).isInState(21)
        val accept_state_float_video = TeleIncomingViewStateProxy.of(session).isInState(22)
        Logger6.info(tag, "accept state, xpn: $accept_state_xpn, floatAudio: $accept_state_float_audio, floatVideo: $accept_state_float_video")
        // Outside the three accept states this method does nothing.
        if (accept_state_xpn || accept_state_float_audio || accept_state_float_video) {
            if (accept_state_xpn) {
                Logger6.info(tag, "accept by xpn")
                // For a video talk or video conference with canUseVideo() true, nothing is
                // accepted on this path.
                if (!ConfUtils2.isVideoTalk(session) && !ConfUtils2.isVideoConf(session)) {
                    Logger6.info(tag, "accept by xpn audio")
                    acceptByVideo()
                } else if (!canUseVideo()) {
                    Logger6.info(tag, "accept by xpn video but fallback to audio")
                    acceptByVideo()
                }
            } else {
                // Float video with canUseVideo() true only logs; the other float branches call
                // acceptByVideo.
                if (accept_state_float_video) {
                    if (!canUseVideo()) {
                        Logger6.info(tag, "accept by float video but fallback to audio")
                        acceptByVideo()
                    } else {
                        Logger6.info(tag, "accept by float video")
                    }
                } else {
                    Logger6.info(tag, "accept by float audio")
                    acceptByVideo()
                }
            }
        }
    }

    override fun onStateChanged(state: Int) {
        // Only state 20 triggers a retry; entering 21 or 22 is checked only by the attempt made in
        // start.
        if (state == 20) {
            tryAcceptInvite()
        }
    }

    abstract fun acceptByVideo(): Boolean
    abstract fun acceptByAudio()
}
