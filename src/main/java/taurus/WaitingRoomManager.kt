/*
 * Drives a conference session's waiting room. It reacts to push events and state changes to let
 * the local user in or out, and it lets a host admit, reject or move members. It is attached to a
 * session as a SessionExtra. onBind registers it as a state listener and push handler, and
 * onRunning adds a role listener on self and drops the push handler. onEnded removes every
 * registration and tears down the lazy store and heart beat. Waiting-user data and batch
 * operations are delegated to WaitingRoomManager2, and the result listeners turn failure messages
 * into toasts.
 */
package taurus

import android.content.Context
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfPreset
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher
import com.alibaba.android.mozisdk.request.JoinConfRequest
import com.alibaba.dingtalk.telebase.TelConfInterface

class WaitingRoomManager : SessionExtra(), IConfSession.StateListener, ConfPushEventDispatcher.ConfPushEventHandler {
    
    companion object {
        private const val TAG = "WaitingRoomManager"
        
        @JvmStatic
        fun getInstance(session: IConfSession?): WaitingRoomManager? {
            // Looks up the instance attached to the session through getManager; a null result
            // means none was found.
            return getExtra(session, WaitingRoomManager::class.java)
        }
        
        /**
         * Only role changes matter here, because host status decides whether the store runs.
         */
        private fun onMemberStateChange(manager: WaitingRoomManager, event: ConfMember.StateChangeEvent?) {
            if (event == null) return
            if (event.type == ConfMember.StateType.Role) {
                manager.updateHeartBeat()
            }
        }
        
        private fun navigateToConf(confId: String?) {
            val activity = TeleConfTools.getForegroundActivity()
            TelConfInterface.getInterfaceImpl().navToJoinConf(activity, confId)
        }
    }
    
    /**
     * Set by setJoinConfRequest. It is used only when acceptJoin has to activate and join a
     * session that is not the engine's current one.
     */
    private var joinRequest: JoinConfRequest? = null
    /**
     * Optional preset that is copied into the ConfPresetHolder when an incoming session is
     * accepted. When it is null, the holder is left unset.
     */
    private var preset: ConfPreset? = null
    /**
     * Both are created on first access, which includes the destroy and stop calls in onEnded.
     */
    private val store by lazy { WaitingRoomManager2(session) }
    private val heartBeat by lazy { WaitingRoomHeartBeat(session) }
    
    /**
     * Kept in a field so that the same listener instance can be removed again in onEnded.
     */
    private val memberStateListener = ConfMember.StateChangeListener { event ->
        onMemberStateChange(this, event)
    }
    
    fun getUsers(): List<WaitingRoomUser> = store.users
    
    fun containsUser(uid: String): Boolean = store.isWaiting(uid)
    
    /**
     * Toggles the running flag of the heart beat. stopHeartBeat also runs from onRunning and
     * onEnded.
     */
    fun startHeartBeat() {
        Logger2.log(TAG, "startHeartBeat")
        heartBeat.setRunning(true)
    }
    
    fun stopHeartBeat() {
        Logger2.log(TAG, "stopHeartBeat")
        heartBeat.setRunning(false)
    }
    
    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)
        // Push events are handled from bind until either onRunning or onEnded removes the handler.
        confSession.addStateListener(this)
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this)
    }
    
    override fun onRunning() {
        super.onRunning()
        // Once the session is running, role changes on self re-evaluate the store. The immediate
        // updateHeartBeat call applies the current role. The heart beat and push handling used
        // while waiting are then switched off.
        session.self.addStateChangeListener(memberStateListener)
        updateHeartBeat()
        stopHeartBeat()
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this)
    }
    
    override fun onEnded() {
        // Undoes the registrations made in onBind and onRunning. The push handler may already have
        // been removed by onRunning.
        session.removeStateListener(this)
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this)
        session.self.removeStateChangeListener(memberStateListener)
        store.destroy()
        stopHeartBeat()
    }
    
    override fun onStateChange(oldState: IConfSession.ConfState?, newState: IConfSession.ConfState?) {
        // Runs on every state change while self's subCode is 31. It disables the end action and,
        // one second later on the main thread, opens the join screen with localUserId as the
        // conference id.
        if (session.self.subCode == 31) {
            val confId = session.localUserId
            Logger2.log(TAG, "onStateChange handle move waiting room confId=$confId")
            ConfUtils3.disableConfEndAction(session)
            MainThreadHandler.getHandler().postDelayed({ navigateToConf(confId) }, 1000L)
        }
    }
    
    override fun onPushEvent(pushEvent: ConfPushEvent?) {
        if (pushEvent == null) return
        // Only event types 10 and 3 are cast and handled; every other type is ignored.
        if (pushEvent.eventType == 10) {
            handlePermissionPush(pushEvent as ConfPushEvent.ConfPermissionPushEvent)
        } else if (pushEvent.eventType == 3) {
            handleConfStatusPush(pushEvent as ConfPushEvent.ConfStatusPushEvent)
        }
    }
    
    private fun handleConfStatusPush(event: ConfPushEvent.ConfStatusPushEvent) {
        val eventConfId = event.confId
        val localConfId = session.localUserId
        // Only events whose confId is non-empty and equals localUserId are acted on, and only a
        // status of 1 calls startCall.
        if (eventConfId != null && !eventConfId.isEmpty() && (eventConfId == localConfId)) {
            if (event.status == 1) {
                Logger2.log(TAG, "handleConfStatusChange conf terminated")
                session.startCall()
            }
        } else {
            Logger2.log(TAG, "handleConfStatusChange invalid confId")
        }
    }
    
    private fun handlePermissionPush(event: ConfPushEvent.ConfPermissionPushEvent) {
        val eventConfId = event.confId
        val localConfId = session.localUserId
        if (eventConfId != null && !eventConfId.isEmpty() && (eventConfId == localConfId)) {
            // Each entry with the waiting-room key is forwarded when both uid and state are
            // present. Entries with other keys are skipped, and incomplete entries are only
            // logged.
            for (permissionModel in event.permissionInfoList) {
                if ("waiting_room_permission" != permissionModel.permissionKey) continue
                
                val uid = permissionModel.user.userId
                val deviceId = permissionModel.user.deviceId
                val state = permissionModel.state
                
                if (uid != null && state != null) {
                    Logger2.log(TAG, "handlePermissionEvent uid=$uid state=$state")
                    onWaitingMemberChanged(uid, deviceId, state)
                } else {
                    Logger2.log(TAG, "handlePermissionEvent data not valid")
                }
            }
            return
        }
        Logger2.log(TAG, "handlePermissionEvent invalid confId")
    }
    
    private fun onWaitingMemberChanged(uid: String, deviceId: String, state: Int) {
        // Only the local user's entries count: states 1 and 2 accept the join, state 3 calls
        // startCall, and any other state is ignored.
        if (uid == session.self.uid) {
            when (state) {
                1, 2 -> {
                    Logger2.log(TAG, "onWaitingRoomMemberChanged join")
                    acceptJoin()
                }
                3 -> {
                    Logger2.log(TAG, "onWaitingRoomMemberChanged leave")
                    session.startCall()
                }
            }
        }
    }
    
    fun setJoinConfRequest(joinConfRequest: JoinConfRequest) {
        joinRequest = joinConfRequest
    }
    
    fun setPreset(preset: ConfPreset) {
        this.preset = preset
    }
    
    private fun updateHeartBeat() {
        // A member that isHostOfSession accepts runs the store, and anyone else destroys it, so
        // losing the host role stops the store.
        if (ConfUtils3.isHostOfSession(session, true)) {
            store.start()
        } else {
            store.destroy()
        }
    }
    
    private fun acceptJoin() {
        val engine = ConfEngine.getInstance()
        // When this session is the engine's current one, only an Incoming session goes on: it
        // requests the member list with the preset and opens the conference page on success, and a
        // failure is only logged. Otherwise the session is activated and joined with the stored
        // joinRequest, and the conference page opens once that completes.
        if (engine.currentSession === session) {
            Logger2.log(TAG, "confSession exists")
            if (session.state == IConfSession.ConfState.Incoming) {
                val confPresetHolder = ConfPresetHolder()
                preset?.let {
                    confPresetHolder.setPreset(it)
                }
                
                session.requestMemberList(confPresetHolder, object : Callback3<Any?> {
                    override fun onSuccess3(data: Any?) {
                        Logger2.log(TAG, "joinConf.accept success")
                        val activity = getActivityContext()
                        ConfNavigatorProvider.getNavigator().resumeActiveConf(activity)
                    }
                    
                    override fun onFailure(result: CallResult?) {
                        Logger2.log(TAG, "joinConf.accept failure")
                    }
                })
            }
        } else {
            ConfUtils3.activateAndJoinConf(session, joinRequest, object : AbstractCallback() {
                override fun handle() {
                    val activity = getActivityContext()
                    ConfNavigatorProvider.getNavigator().resumeActiveConf(activity)
                }
            })
        }
    }
    
    // Falls back to the application when no activity is in the foreground
    private fun getActivityContext(): Context {
        return TeleConfTools.getForegroundActivity() ?: AppContextHolder.getInstance().application
    }
    
    fun addListener(listener: ListChangeListener<WaitingRoomUser>): Boolean {
        return store.addListener(listener)
    }
    
    fun removeListener(listener: ListChangeListener<WaitingRoomUser>): Boolean {
        return store.removeListener(listener)
    }
    
    /**
     * Per-user and batch operations pass straight to the store, each with a listener that toasts
     * the server's failure message.
     */
    fun admitUser(user: WaitingRoomUser) {
        store.admitUser(user, AdmitListener())
    }
    
    fun rejectUser(user: WaitingRoomUser, send: Boolean) {
        store.rejectUser(user, send, RejectListener())
    }
    
    fun admitAll() {
        store.admitAll(AdmitAllListener())
    }
    
    fun rejectAll(send: Boolean) {
        store.rejectAll(send, RejectAllListener())
    }
    
    fun moveToWaitingRoom(member: ConfMember) {
        // Members that isPstnOrSip flags are refused with a toast before any request is made.
        if (WaitingRoomUtils.isPstnOrSip(member)) {
            Logger2.log(TAG, "moveToWaitingRoom member not support")
            WaitingRoomUtils.showMoveNotSupportedToast()
            return
        }
        WaitingRoomUtils.moveToWaitingRoom(session, listOf(member), MoveToWaitingRoomListener())
    }
    
    /**
     * Success does nothing. On failure, the result's message is toasted when present, and a null
     * result or null message shows nothing.
     */
    class AdmitListener : Callback3<Any?> {
        override fun onSuccess3(data: Any?) {}
        
        override fun onFailure(result: CallResult?) {
            DebugLog2.log(TAG, "admit.onFail: failure = [$result]")
            val message = result?.message
            if (message != null) {
                ToastProvider.getProvider().showToastText(message)
            }
        }
    }
    
    /**
     * Handles failure the same way as AdmitListener; success is only logged. The three listeners
     * below follow the same pattern.
     */
    class RejectListener : Callback3<Any?> {
        override fun onSuccess3(data: Any?) {
            DebugLog2.log(TAG, "reject.onSuccess")
        }
        
        override fun onFailure(result: CallResult?) {
            DebugLog2.log(TAG, "reject.onFail: failure = [$result]")
            val message = result?.message
            if (message != null) {
                ToastProvider.getProvider().showToastText(message)
            }
        }
    }
    
    class MoveToWaitingRoomListener : Callback3<Any?> {
        override fun onSuccess3(data: Any?) {
            DebugLog2.log(TAG, "moveToWaitingRoom.onSuccess")
        }
        
        override fun onFailure(result: CallResult?) {
            DebugLog2.log(TAG, "moveToWaitingRoom.onFail: failure = [$result]")
            val message = result?.message
            if (message != null) {
                ToastProvider.getProvider().showToastText(message)
            }
        }
    }
    
    class AdmitAllListener : Callback3<Any?> {
        override fun onSuccess3(data: Any?) {
            DebugLog2.log(TAG, "admitAll.onSuccess")
        }
        
        override fun onFailure(result: CallResult?) {
            DebugLog2.log(TAG, "admitAll.onFail: failure = [$result]")
            val message = result?.message
            if (message != null) {
                ToastProvider.getProvider().showToastText(message)
            }
        }
    }
    
    class RejectAllListener : Callback3<Any?> {
        override fun onSuccess3(data: Any?) {
            DebugLog2.log(TAG, "rejectAll.onSuccess")
        }
        
        override fun onFailure(result: CallResult?) {
            DebugLog2.log(TAG, "rejectAll.onFail: failure = [$result]")
            val message = result?.message
            if (message != null) {
                ToastProvider.getProvider().showToastText(message)
            }
        }
    }
}
