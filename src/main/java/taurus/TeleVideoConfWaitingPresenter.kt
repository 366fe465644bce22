/*
 * Drives the waiting screen for a video conference. start either reuses the session PreConfEngine
 * already holds, copying its camera and mic presets into the join request, or creates a blank
 * session. onBlankConfCreated then binds the session, applies matching cached conference info and
 * calls joinWaitingRoom, which loads the self profile, joins and starts the heartbeat. The
 * confSession field is shared by every later call, and the public methods return early or give
 * defaults while it is null. Two text attributes in the session statistics record
 * join-from-waiting and float state, and destroy reads them to decide whether to call startCall.
 */
package taurus

import androidx.fragment.app.Fragment

import com.alibaba.android.mozisdk.conf.ConfType
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher
import com.alibaba.android.mozisdk.request.JoinConfRequest
import com.alibaba.android.mozisdk.request.NewBlankConfRequest
import com.alibaba.android.teleconf.mozi.v3.conf.wait.TeleVideoConfWaitingFragment

class TeleVideoConfWaitingPresenter(
    private val view: TeleVideoConfWaitingFragment,
    private val request: JoinConfRequest,
) : ConfPushEventDispatcher.ConfPushEventHandler {

    /**
     * Set by start and onBlankConfCreated and read again by every later method; while it is null,
     * leaveWaitingRoom, destroy and joinConf do nothing and the flag readers return true.
     */
    private var confSession: IConfSession? = null

    companion object {
        /**
         * Statistics attribute set to "true" in the joinConf callback; any non-empty value makes
         * isJoiningConf return true.
         */
        const val KEY_EXT_JOIN_FROM_WAITING = "key_local_ext_join_from_waiting"
        /**
         * Statistics attribute holding a Boolean as text; setFloatDisabled writes it and
         * isFloatDisabled parses it.
         */
        const val KEY_DISABLE_FLOAT = "key_local_disable_float"
        private const val TAG = "TeleVideoConfWaitingPresenter"
    }

    fun start() {
        confSession = PreConfEngine.getCurrentSession()
        Logger6.a(TAG, "start confSession=$confSession confId=${confSession?.getLocalUserId()}")

        val existingSession = confSession
        // When a session already exists, its camera and mic state is copied into the request's
        // preset and creation is skipped entirely.
        if (existingSession != null) {
            request.getPreset().setCameraOpen(existingSession.getPreset().isCameraOpen())
            request.getPreset().setMicOpen(existingSession.getPreset().isMicOpen())
            onBlankConfCreated(existingSession)
        } else {
            // With no session, a blank video conference request is built from the join request's
            // biz type, ext info and engine type, with cause Join.
            val blankRequest = NewBlankConfRequest(
                ConfType.VideoConf,
                request.getBizType()
            )
            blankRequest.setExtInfo(request.getExtInfo())
            blankRequest.setEngineType(request.getEngineType())
            blankRequest.setCause(IConfSession.ConfCause.Join)

            ConfEngine.getInstance().createBlankConf(blankRequest, object : Callback3<IConfSession> {
                override fun onSuccess3(confSession: IConfSession?) {
                    Logger6.a(TAG, "newBlankConf success")
                    onBlankConfCreated(confSession)
                }

                override fun onFailure(callResult: CallResult) {
                    Logger6.a(TAG, "newBlankConf error: ${CallResult.toText(callResult)}")
                    // The fragment may be gone by the time this callback runs, so the toast and
                    // close happen only while it is still active.
                    if (!isViewActive()) {
                        return
                    }
                    ConfToast.getInstance()
                        .setSubtitle(view.getString(R.string.dt_conf_video_member_status_join_failed))
                    closeView()
                }
            })
        }
    }

    fun registerPushHandler() {
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this)
    }

    fun unregisterPushHandler() {
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this)
    }

    private fun isViewActive(): Boolean = ActivityUtils.isFragmentAlive(view as Fragment)

    private fun onBlankConfCreated(confSession: IConfSession?) {
        // With the flag on, a session that arrives after the view went inactive has its members
        // cleared and is not bound; with the flag off this check is skipped.
        if (ConferenceFeatureFlags.isFixWaitingFragmentNotActive()) {
            if (!isViewActive()) {
                Logger6.a(TAG, "onBlankConfCreated view is not active")
                confSession?.clearMembers()
                return
            }
        }

        // A null session, for example a successful create that returned null, is handled as a join
        // failure.
        if (confSession == null) {
            Logger6.a(TAG, "onBlankConfCreated confSession is null")
            ToastProvider.getProvider()
                .setSubtitle(view.getString(R.string.dt_conf_video_member_status_join_failed))
            closeView()
            return
        }

        // Stored before joinWaitingRoom, which reads the field rather than the parameter.
        this.confSession = confSession

        WaitingRoomManager.getInstance(confSession)?.setJoinConfRequest(request)
        PreConfEngine.init(confSession, "waiting")
        view.onBlankConfCreated(confSession)

        // The cache is used once. Cached id "A" with request id "A" applies the info; request id
        // "B" only logs. In both cases the cache is then cleared.
        val confInfo = ConfUtils3.getCachedConfInfo()
        if (confInfo?.conferenceId != null && confInfo.conferenceId == request.getConfId()) {
            confSession?.applyConfInfo(confInfo)
        } else {
            Logger6.a(TAG, "onBlankConfCreated ConfInfoCache null confId=${request.getConfId()}")
        }
        ConfUtils3.setCachedConfInfo(null)

        joinWaitingRoom()
    }

    private fun joinWaitingRoom() {
        val currentSession = confSession ?: return
        UserProfileUtils.loadMcsProfile(currentSession.getSelf(), object : Callback3<UserInfo2> {
            override fun onSuccess3(userInfo: UserInfo2?) {
                // A null profile stops quietly without closing the view, while a failed
                // waiting-room join below closes it.
                if (userInfo == null) {
                    Logger6.a(TAG, "joinWaitingRoom userInfo is null")
                    return
                }
                val nick = userInfo.getNickName()

                WaitingRoomUtils.joinWaitingRoom(currentSession, nick, object : Callback3<Any?> {
                    override fun onSuccess3(data: Any?) {
                        Logger6.a(TAG, "joinWaitingRoom success")
                        // The heartbeat starts only after the join succeeds; leaveWaitingRoom and
                        // joinConf stop it.
                        WaitingRoomManager.getInstance(confSession)?.startHeartBeat()
                    }

                    override fun onFailure(callResult: CallResult?) {
                        Logger6.a(
                            TAG,
                            "joinWaitingRoom failure code=${callResult?.getCode()} reason=${callResult?.getMessage()}"
                        )
                        closeView()
                    }
                })
            }

            // A failed profile load is only logged, and the view stays open.
            override fun onFailure(callResult: CallResult?) {
                Logger6.a(
                    TAG,
                    "joinWaitingRoom failure code=${callResult?.getCode()} msg=${callResult?.getMessage()}"
                )
            }
        })
    }

    /**
     * Re-enables float and stops the heartbeat, then sends the leave request without waiting for
     * its result.
     */
    fun leaveWaitingRoom() {
        val currentSession = confSession ?: return

        setFloatDisabled(false)
        WaitingRoomManager.getInstance(currentSession)?.stopHeartBeat()

        WaitingRoomUtils.leaveWaitingRoom(currentSession, object : Callback3<Any?> {
            override fun onSuccess3(data: Any?) {
                Logger6.a(TAG, "leaveWaitingRoom success")
            }

            override fun onFailure(callResult: CallResult?) {
                Logger6.a(
                    TAG,
                    "leaveWaitingRoom failure code=${callResult?.getCode()} reason=${callResult?.getMessage()}"
                )
            }
        })

        // startCall runs right away, whether or not the leave request succeeds.
        currentSession.startCall()
    }

    /**
     * No session, or a state outside Init, Joining and Incoming, gives true. Otherwise the result
     * depends on the flag: Joining with "true" gives true, and Joining with no attribute gives
     * false.
     */
    fun isJoiningConf(): Boolean {
        val state = confSession?.getState()
        if (state == null) {
            return true
        }
        if (!isJoiningState(state)) {
            Logger6.a(TAG, "isJoiningConf confState not valid state=$state")
            return true
        }
        val value = confSession?.getStatistics()?.getString(KEY_EXT_JOIN_FROM_WAITING)
        val isJoining = !value.isNullOrEmpty()
        if (isJoining) {
            Logger6.a(TAG, "isJoiningConf joining")
        }
        return isJoining
    }

    /**
     * Uses the same state gate as isJoiningConf, and inside a joining state a missing or empty
     * flag also gives true. Otherwise the stored text, "true" or "false" from setFloatDisabled,
     * goes through ConvertUtil2.toBoolean.
     */
    fun isFloatDisabled(): Boolean {
        val state = confSession?.getState()
        if (state == null) {
            return true
        }
        if (!isJoiningState(state)) {
            Logger6.a(TAG, "isFloatDisabled confState not valid state=$state")
            return true
        }

        val value = confSession?.getStatistics()?.getString(KEY_DISABLE_FLOAT)
        if (value.isNullOrEmpty()) {
            Logger6.a(TAG, "isFloatDisabled no float status")
            return true
        }

        Logger6.a(TAG, "isFloatDisabled float status=$value")
        return ConvertUtil2.toBoolean(value)
    }

    /**
     * These three states are the only ones in which the two statistics flags are consulted.
     */
    private fun isJoiningState(state: IConfSession.ConfState): Boolean {
        return state == IConfSession.ConfState.Init ||
            state == IConfSession.ConfState.Joining ||
            state == IConfSession.ConfState.Incoming
    }

    /**
     * Stored as the text "true" or "false"; does nothing while there is no session.
     */
    fun setFloatDisabled(disabled: Boolean) {
        confSession?.getStatistics()?.setAttribute(KEY_DISABLE_FLOAT, disabled.toString())
    }

    /**
     * startCall is reached only when a session exists, its state is Init, Joining or Incoming,
     * there is no join-from-waiting flag, and the float flag is non-empty and converts to false.
     * Every other combination returns without acting.
     */
    fun destroy() {
        Logger6.a(TAG, "destroy")
        val currentSession = confSession ?: return
        if (isJoiningConf() || isFloatDisabled()) {
            return
        }
        Logger6.a(TAG, "leave conf")
        currentSession.startCall()
    }

    /**
     * Null events are ignored. Type 10 goes to the permission handler, type 3 goes to the status
     * handler, and other types are ignored. The casts assume each type number matches its
     * subclass.
     */
    override fun onPushEvent(confPushEvent: ConfPushEvent?) {
        if (confPushEvent == null) {
            return
        }
        if (confPushEvent.eventType == 10) {
            handlePermissionEvent(confPushEvent as ConfPushEvent.ConfPermissionPushEvent)
        } else if (confPushEvent.eventType == 3) {
            handleConfStatusChange(confPushEvent as ConfPushEvent.ConfStatusPushEvent)
        }
    }

    private fun handleConfStatusChange(statusPushEvent: ConfPushEvent.ConfStatusPushEvent) {
        val confId = statusPushEvent.confId
        // An event is handled only when its confId is non-empty and equals the session's
        // getLocalUserId; with no session the comparison is against null and the event is dropped.
        if (confId.isNullOrEmpty() || confId != confSession?.getLocalUserId()) {
            Logger6.a(TAG, "handleConfStatusChange invalid confId")
            return
        }
        // Status 1 closes the view; any other status is ignored.
        if (statusPushEvent.status == 1) {
            Logger6.a(TAG, "handleConfStatusChange conf terminated")
            closeView()
        }
    }

    private fun handlePermissionEvent(permissionPushEvent: ConfPushEvent.ConfPermissionPushEvent) {
        val confId = permissionPushEvent.confId
        if (confId.isNullOrEmpty() || confId != confSession?.getLocalUserId()) {
            Logger6.a(TAG, "handlePermissionEvent invalid confId")
            return
        }
        // Entries are checked one by one. Entries with another permission key, or with a null user
        // id or state, are skipped, and forbiddenReApply null is passed as false.
        for (permissionInfo in permissionPushEvent.permissionInfoList) {
            if (permissionInfo.permissionKey != "waiting_room_permission") {
                continue
            }
            val uid = permissionInfo.user.userId
            val deviceId = permissionInfo.user.deviceId
            val state = permissionInfo.state
            if (uid == null || state == null) {
                Logger6.a(TAG, "handlePermissionEvent data not valid")
                continue
            }
            Logger6.a(
                TAG,
                "handlePermissionEvent uid=$uid state=$state forbiddenReApply=${permissionInfo.forbiddenReApply}"
            )
            onPermissionChanged(uid, deviceId, permissionInfo.state.toInt(), permissionInfo.forbiddenReApply == true)
        }
    }

    private fun onPermissionChanged(
        uid: String?,
        deviceId: String?,
        state: Int,
        forbiddenReApply: Boolean,
    ) {
        // Acts only for the local user's entry with state 3: it shows the rejection toast, leaves
        // the waiting room (which also calls startCall) and closes the view.
        val self = confSession?.getSelf() ?: return
        if (uid != self.getUid() || state != 3) {
            return
        }
        WaitingRoomUtils.showRejectedToast(forbiddenReApply)
        leaveWaitingRoom()
        closeView()
    }

    /**
     * Resets the float flag to false before exiting; every failure, rejection and status-close
     * path in this class ends here.
     */
    fun closeView() {
        setFloatDisabled(false)
        view.exitActivity()
    }

    /**
     * Returns early with no session, with an inactive view, or when the engine's current session
     * is already this one, so repeated calls activate only once. The heartbeat is stopped before
     * activation.
     */
    fun joinConf() {
        val currentSession = confSession ?: return
        if (!isViewActive()) {
            return
        }
        if (ConfEngine.getInstance().getCurrentSession() == currentSession) {
            Logger6.a(TAG, "repeated activateBlankConf")
            return
        }
        Logger6.a(TAG, "joinConf")
        WaitingRoomManager.getInstance(currentSession)?.stopHeartBeat()
        ConfUtils3.activateAndJoinConf(currentSession, request, object : AbstractCallback() {
            override fun handle() {
                // Reads the field at callback time and sets the flag that makes isJoiningConf
                // true, so destroy does not call startCall afterwards.
                confSession
                    ?.getStatistics()
                    ?.setAttribute(KEY_EXT_JOIN_FROM_WAITING, "true")
                view.notifyVideoConfWaiting()
            }
        })
    }
}
