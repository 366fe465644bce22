/*
 * Publishes a collaborative document as a screen-cast video stream for a conference session. The
 * publisher starts and stops as the collaboration state, the live-broadcast status and the local
 * member's role change. bind must run first: it attaches every listener and may start sharing at
 * once. Later decisions read the live state and host checks afresh from session. Outside a
 * live broadcast, sharing follows entry into and exit from SHARING. During one, it follows leaving
 * and returning to IDLE, and only for the host.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.config.VideoResolution
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

import kotlin.Pair
import taurus.ConfLiveHelper.createCurrentLayoutInfo
import taurus.ConfLiveHelper.isValidPercent
import kotlin.jvm.JvmStatic

class CollaborativePublishChannel : SessionExtra(), ConfMember.StateChangeListener,
    ICollaborativeManager.CollaborativeStateListener, LiveStatusListener {

    /**
     * Built on first use, so a channel that never shares never creates a YuvPublisher.
     */
    @get:JvmName("lazyPublisher")
    private val publisher: Publisher by lazy { YuvPublisher() }

    private val publishCallback = object : Callback<Any> {
        override fun onFailure(result: CallResult?) {
            DDLog.d(TAG, "doc publish channel establishing failed")
        }

        // On success the live layout is refreshed only while a live broadcast is running; failures
        // are only logged.
        override fun onSuccess(value: Any?) {
            DDLog.d(TAG, "doc publish channel established")
            if (isLive) LiveManager.getLiveManager(session)?.updateLayout(createCurrentLayoutInfo(session))
        }
    }


    companion object {

        private const val TAG = "CollaborativePublishChannel"
        const val PORTRAIT_WIDTH: Int = 720
        const val PORTRAIT_HEIGHT: Int = 1280
        private const val SCREEN_CAST_MODE = 2

        @JvmStatic
        fun findFromSession(session: IConfSession): CollaborativePublishChannel? {
            return getExtra(session, CollaborativePublishChannel::class.java)
        }
    }


    override fun bind(confSession: IConfSession) {
        super.bind(confSession)
        confSession.addStateListener { previous, current ->
            onConfStateChanged(previous, current)
        }

        val mgr = CollaborativeController.forSession(confSession)
        mgr?.addSessionListener(this)

        val manager = CollaborativeController.forSession(confSession)
        // Parsed as (manager present and document loaded) or auto-start. Either a loaded document
        // or a running live broadcast hosted by this member while presenting starts sharing during
        // bind.
        if (manager != null && manager.isDocLoaded || shouldAutoStartShare()) {
            startShare()
        }
        LiveManager.getLiveManager(confSession)?.addStatusListener(this)
        // The role listener is attached to the local member only, so onStateChange sees this
        // member's own role changes.
        confSession.self?.addStateChangeListener(this)
    }

    private fun onConfStateChanged(previous: IConfSession.ConfState, current: IConfSession.ConfState) {
        if (current == IConfSession.ConfState.Ended) {
            onEnded()
        }
    }

    private fun getPublisher(): Publisher {
        return publisher
    }

    private fun startShare() {
        getPublisher().setConfSession(session)
        getPublisher().setFrameRate(SCREEN_CAST_MODE)
        DebugLog2.log(TAG, "onShareStart")
        val info = RawSourceInfo().apply {
            sourceName = "screen-cast"
            resolution = VideoResolution(PORTRAIT_WIDTH, PORTRAIT_HEIGHT)
        }
        // The source is fixed at 720 by 1280, and the extra JSON carries a screenCastType of doc.
        // The callback refreshes the live layout on success.
        getPublisher().startPublish(info, JsonUtils6.mapToJsonString(ListUtils2.mapOf(Pair("screenCastType", "doc"))),
            publishCallback)
    }

    private fun stopShare() {
        DebugLog2.log(TAG, "onShareStop")
        getPublisher().stopPublish()
    }

    override fun onEnded() {
        super.onEnded()
        // Detaches from the collaborative controller, so its state changes no longer drive this
        // channel after the conference ends.
        CollaborativeController.forSession(session)?.removeSessionListener(this)
    }

    override fun onCollaborativeStateChange(oldState: ICollaborativeManager.State, newState: ICollaborativeManager.State) {
        if (LiveManager.getLiveManager(session)?.isLiveRunning() == true) {
            DDLog.d(TAG, "onCollaborativeStateChange living")
            handleStateChangeInLive(oldState, newState)
        } else {
            handleStateChangeOutsideLive(oldState, newState)
        }
    }

    override fun onLiveStatus(status: LiveStatus?) {
        // Only the host reacts here. Sharing starts when the status passes isValidPercent and
        // collaboration is presenting; every other status stops it.
        if (status != null && ConfUtils3.isSessionHost(session)) {
            if (isValidPercent(status.status) && isCollaborativeActive()) {
                DDLog.d(TAG, "onLiveStatusChange start share")
                startShare()
            } else {
                DDLog.d(TAG, "onLiveStatusChange stop share")
                stopShare()
            }
        }
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // Role changes matter only during a live broadcast. A host role with presenting active
        // starts sharing, and any other role stops it.
        if (event != null && event.type == ConfMember.StateType.Role && isLive) {
            if (event.member.isHost() && isCollaborativeActive()) {
                DDLog.d(TAG, "onMemberStateChange start share")
                startShare()
            } else {
                DDLog.d(TAG, "onMemberStateChange stop share")
                stopShare()
            }
        }
    }

    private fun shouldAutoStartShare(): Boolean {
        return isCollaborativeActive() && LiveManager.getLiveManager(session)?.isLiveRunning() == true &&
                ConfUtils3.isHostOfSession(session, false)
    }

    private fun isCollaborativeActive(): Boolean {
        return CollaborativeController.forSession(session)?.isPresenting == true
    }

    private val isLive: Boolean
        get() = LiveManager.getLiveManager(session)?.isLiveRunning() == true

    val publisherHandle: Publisher
        get() = getPublisher()


    private fun handleStateChangeOutsideLive(
        previous: ICollaborativeManager.State,
        current: ICollaborativeManager.State
    ) {
        // Only crossings of the SHARING boundary act: entering SHARING starts sharing, leaving it
        // stops sharing, and a move between two non-SHARING states does nothing.
        val toSharing = previous != ICollaborativeManager.State.SHARING && current == ICollaborativeManager.State.SHARING
        val outShare = previous == ICollaborativeManager.State.SHARING && current != ICollaborativeManager.State.SHARING
        if (toSharing) startShare() else if (outShare) stopShare()
    }

    private fun handleStateChangeInLive(
        previous: ICollaborativeManager.State,
        current: ICollaborativeManager.State
    ) {
        // During a live broadcast the trigger is leaving or returning to IDLE. IDLE to SHARING
        // starts sharing, while SHARING to another non-IDLE state leaves it running. Non-hosts
        // never trigger either.
        val toSharing = previous == ICollaborativeManager.State.IDLE && current != ICollaborativeManager.State.IDLE &&
                ConfUtils3.isHostOfSession(session, false)
        val outShare = previous != ICollaborativeManager.State.IDLE && current == ICollaborativeManager.State.IDLE &&
                ConfUtils3.isHostOfSession(session, false)
        if (toSharing) {
            DDLog.d(TAG, "handleCollaborativeStateChangeInLive start share")
            startShare()
        } else if (outShare) {
            DDLog.d(TAG, "handleCollaborativeStateChangeInLive stop share")
            stopShare()
        }
    }
}
