/*
 * Tracks one conference session from before it joins until it reaches Running or Ended. While that
 * session's join result shows the user in the waiting room, other incoming sessions are rejected
 * through matches. init stores the session and passes this object to it; release clears it again
 * and is triggered by the state callback or by a different session arriving through onNewConf.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

object PreConfEngine : IConfSession.StateListener, ConfEngine.SessionPredicate,
    ConfEngine.NewConfListener {

    private const val TAG = "PreConfEngine"

    private var currentSession: IConfSession? = null
    fun getCurrentSession(): IConfSession? = currentSession

    fun init(confSession: IConfSession, source: String) {
        // The same instance again returns early, so this object is never passed to one session
        // twice.
        if (confSession == currentSession) {
            Logger6.info(TAG, "same confSession source=$source")
            return
        }
        Logger6.info(TAG, "init confSession=$confSession source=$source")
        currentSession = confSession
        confSession.addStateListener(this)
    }

    override fun onStateChange(
        oldStatus: IConfSession.ConfState?,
        newStatus: IConfSession.ConfState?,
    ) {
        if (
            newStatus == IConfSession.ConfState.Running ||
            newStatus == IConfSession.ConfState.Ended
        ) {
            Logger6.info(
                TAG,
                "onStateChange oldState=$oldStatus newState=$newStatus confSession=$currentSession"
            )
            release()
        }
    }

    override fun matches(session: IConfSession?): Boolean {
        if (session == null) return false
        val current = currentSession ?: return false
        // With no tracked session or no state, no incoming session is rejected.
        val state = current.getState() ?: return false
        // join result 1: the user is waiting in the waiting room
        val inWaitingRoom =
            (state == IConfSession.ConfState.Init || state == IConfSession.ConfState.Incoming) &&
                WaitingRoomUtils.getSessionJoinResult(current) == 1
        if (!inWaitingRoom) return false
        Logger6.info(TAG, "user in waiting room incomingConf=${session.getLocalUserId()}")
        // The incoming session is given error code 3 before true is returned to the caller.
        session.reject(ErrorCode2.of(3))
        return true
    }

    override fun onNewConf(conf: IConfSession?) {
        // A different non-null session while one is still tracked triggers the unreachable report
        // and release; the same session or null only logs.
        if (conf != null && conf !== currentSession) {
            if (currentSession != null) {
                RuntimeChecks.reportUnreachable("PreConfEngine onNewConf")
                release()
            }
        } else {
            Logger6.info(TAG, "onNewConf confSession=$conf")
        }
    }

    fun release() {
        Logger6.info(TAG, "release $currentSession")
        currentSession?.removeStateListener(this)
        currentSession = null
    }
}
