/*
 * Provides waiting-room helpers for a conference session. There are three kinds: read-only checks
 * over a conference info model or a live session, toast helpers that show localized messages, and
 * request methods that send waiting-room RPCs. Each request method returns silently when the
 * session or a required input is null or empty. Otherwise it fetches a service, fills a request
 * model keyed by the session's localUserId and passes it with a private callback. Most callbacks
 * route success through notifyResult, which drops null results and otherwise reports null.
 * Failures reach the caller as a CallResult built from the error code and message. Nothing is
 * stored between calls.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziCancelUserPermissionModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfCommonResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfInfoModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziInviteUserPermissionModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziPermissionUserModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomCommandModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomCommandResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomJoinModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomJoinResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomKeepaliveModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomKeepaliveResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomLeaveModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomLeaveResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberInfo
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberUidsQueryModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMemberUidsQueryResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersQueryModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersQueryResult
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersShiftModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziWaitingRoomMembersShiftResult
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService
import com.alibaba.android.mozisdk.mozi.idl.service.MoziPermissionAppService
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.selrovel.idl.client.ServiceFactory
import kotlin.jvm.JvmStatic

object WaitingRoomUtils {
    private const val LOG_TAG = "WaitingRoomUtils"

    @JvmStatic
    fun isWaitingRoomActive(confInfo: MoziConfInfoModel?): Boolean {
        // Both the config status and the gray switch must agree. A null confInfo or
        // waitingRoomConfigModel makes the comparison false, so the result is false.
        return confInfo?.waitingRoomConfigModel?.status == 1
                && GrayFeatures.isWaitingRoomEnabled()
    }

    @JvmStatic
    fun isWaitingRoomAvailable(confSession: IConfSession?): Boolean {
        confSession ?: return false
        // Reads the session's own isWaitingRoom flag rather than a config status, so it can
        // disagree with isWaitingRoomActive for the same conference.
        return confSession.confInfo.isWaitingRoom && GrayFeatures.isWaitingRoomEnabled()
    }

    fun canJoinWaitingRoom(confSession: IConfSession?): Boolean {
        confSession ?: return false
        // Only a session still in the Init or Incoming state qualifies; once the session has moved
        // on, this returns false even with the waiting room on.
        return (confSession.state == IConfSession.ConfState.Init || confSession.state == IConfSession.ConfState.Incoming)
                && isWaitingRoomAvailable(confSession)
    }

    // 1 when the user is not listed or admitted is null or 2, 2 when admitted is 3, otherwise 0
    @JvmStatic
    fun getJoinResult(selfUid: String, confInfo: MoziConfInfoModel): Int {
        // Any status other than 1, including a missing config model, yields 0 before the user list
        // is searched.
        if (confInfo.waitingRoomConfigModel?.status != 1) {
            return 0
        }
        val userList = confInfo.userList
        return when (userList.find { it.userId == selfUid }) {
            null -> 1
            else -> {
                // With duplicate uids, find returns the first matching entry, so this lookup sees
                // the same element as the outer one.
                val admitted = userList.find { it.userId == selfUid }?.waitingRoomMemberConfigModel?.admitted
                DebugLog.logDebug(LOG_TAG, "getJoinResult from model uid=${selfUid} admitted=${admitted}")
                // Example: admitted 3 gives 2, while admitted 1 falls to else and gives 0.
                when (admitted) {
                    null, 2 -> 1
                    3 -> 2
                    else -> 0
                }
            }
        }
    }

    @JvmStatic
    fun getSessionJoinResult(confSession: IConfSession?): Int {
        // Returns 0 for no session or when isWaitingRoom is false. An uncontrolled uid, one
        // absent from participants, returns 1, mirroring getJoinResult's unlisted case.
        confSession ?: return 0
        if (!confSession.confInfo.isWaitingRoom) {
            return 0
        }
        val uid = confSession.self.uid
        // Pairs are matched by label against the self uid; the pair's value takes the place that
        // admitted has in getJoinResult.
        val userPermission = confSession.confInfo.participants.find { it.label == uid } ?: return 1
        val permission = userPermission.value
        DebugLog.logDebug(LOG_TAG, "getJoinResult from session uid=${uid} admitted=${permission}")
        // Same mapping as getJoinResult: null or 2 gives 1, 3 gives 2, and for example 0 gives 0.
        return when (permission) {
            null, 2 -> 1
            3 -> 2
            else -> 0
        }
    }

    @JvmStatic
    fun showRejectedToast(isForever: Boolean = false) {
        // Sends the rejection text to the subtitle area, unlike the status-text toasts below.
        ToastProvider.getProvider().setSubtitle(getRejectedMessage(isForever))
    }

    fun showSwitchInfoToast() {
        // The trailing 2 is passed to setStatusText unchanged, as in the enabled and
        // invite-disabled toasts.
        ToastProvider.getProvider().setStatusText(StringResolver.getString(R.string.dt_conf_waiting_room_switch_info), 2)
    }

    fun showEnabledToast() {
        ToastProvider.getProvider().setStatusText(StringResolver.getString(R.string.dt_conf_waiting_room_enabled_message), 2)
    }

    @JvmStatic
    fun showInviteDisabledToast() {
        ToastProvider.getProvider().setStatusText(StringResolver.getString(R.string.dt_conf_waiting_room_invite_disabled), 2)
    }

    @JvmStatic
    fun getRejectedMessage(isForever: Boolean = false): String {
        val message = StringResolver.getString(R.string.dt_conf_waiting_room_rejected_message)
        return when {
            // The permanent string is a format template whose argument is the plain rejected
            // message, so the permanent text wraps the ordinary one.
            isForever -> String.format(StringResolver.getString(R.string.dt_conf_waiting_room_permanently_rejected_message), message)
            else -> message
        }
    }

    @JvmStatic
    fun isAdmitted(selfUid: String, confInfo: MoziConfInfoModel): Boolean {
        if (confInfo.waitingRoomConfigModel?.status != 1) {
            return false
        }
        val userList = confInfo.userList
        // True only when the member's admitted value is exactly 3. A missing user, config model or
        // admitted value falls through to false, as does any status other than 1.
        userList.find { it.userId == selfUid }?.waitingRoomMemberConfigModel?.admitted?.let { return it == 3 }
        return false
    }

    @JvmStatic
    fun isRejected(confSession: IConfSession?): Boolean {
        confSession ?: return false
        if (!confSession.confInfo.isWaitingRoom) {
            return false
        }
        val uid = confSession.self.uid
        // Same lookup as getSessionJoinResult: a value of 3 returns true, and any other value or
        // an absent pair returns false.
        confSession.confInfo.participants.find { it.label == uid }?.value?.let {
            return it == 3
        }
        return false
    }

    @JvmStatic
    fun canShowWaitingRoomPrompt(confSession: IConfSession?): Boolean {
        // All four conditions must hold, and a host of the session never gets the prompt. The gray
        // switch is read here and again inside isWaitingRoomAvailable.
        return GrayFeatures.isWaitingRoomEnabled()
                && ConfBizUtils.isFunctionAvailableStrict(confSession, ConfBizFunction.WaitingRoom)
                && isWaitingRoomAvailable(confSession)
                && !ConfUtils3.isHostOfSession(confSession, true)
    }

    fun isPstnOrSip(confMember: ConfMember): Boolean {
        // A member counts if either the PSTN flag or the SIP flag is set.
        return confMember.isConfPstnUser || confMember.isSipUser
    }

    fun showMoveNotSupportedToast() {
        ToastProvider.getProvider().setSubtitle(StringResolver.getString(R.string.dt_conf_waiting_room_move_to_waiting_room_not_supported))
    }

    fun moveToWaitingRoom(confSession: IConfSession?, members: List<ConfMember>?, callback: Callback3<Any?>?) {
        // A null session or an empty member list logs and returns without touching the callback,
        // so the caller receives neither success nor failure.
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "moveToWaitingRoom confSession is null")
            return
        }

        if (members == null || members.isEmpty()) {
            DebugLog.logDebug(LOG_TAG, "moveToWaitingRoom members is empty")
            return
        }

        // A missing service also returns silently; getAppService has already logged the given
        // name.
        val moziConfAppService = getAppService("moveToWaitingRoom") ?: return

        val params = MoziWaitingRoomMembersShiftModel()
        params.roomId = confSession.localUserId
        // mapTo fills an ArrayList pre-sized to the member count. Each entry copies uid and
        // deviceId from the member, and the avatar and nick from its agent, with roomId set to the
        // session's localUserId.
        params.members = members.mapTo(ArrayList(members.size)) { member ->
            MoziWaitingRoomMemberInfo().apply {
                roomId = confSession.localUserId
                uid = member.uid
                deviceId = member.deviceId
                avatarMediaId = member.agent.avatarMediaId
                nick = member.agent.userNick
            }
        }
        params.requestId = RpcHelper.newRequestIdWithElapsedTime()
        // The name string travels with the callback and is used only in its log lines.
        moziConfAppService.shiftWaitingRoomMembers(params, MembersShiftCallback("moveToWaitingRoom", callback))
    }

    fun joinWaitingRoom(confSession: IConfSession?, userNick: String, callback: Callback3<Any?>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "joinWaitingRoom confSession is null")
            return
        }

        val moziConfAppService = getAppService("joinWaitingRoom") ?: return

        val params = MoziWaitingRoomJoinModel()
        // Unlike moveToWaitingRoom, the nickname comes from the userNick argument rather than from
        // self.agent.
        params.member = MoziWaitingRoomMemberInfo().apply {
            val self = confSession.self
            roomId = confSession.localUserId
            uid = self.uid
            deviceId = self.deviceId
            avatarMediaId = self.agent.avatarMediaId
            nick = userNick
        }
        params.roomId = confSession.localUserId
        params.requestId = RpcHelper.newRequestIdWithElapsedTime()
        // params is also given to JoinCallback so that a failure can log the room id and uid.
        moziConfAppService.joinWaitingRoom(params, JoinCallback("joinWaitingRoom", callback, params))
    }

    fun leaveWaitingRoom(confSession: IConfSession?, callback: Callback3<Any?>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "leaveWaitingRoom confSession is null")
            return
        }

        val moziConfAppService = getAppService("leaveWaitingRoom") ?: return

        // The leaving device is identified by room, uid and deviceId. On success the callback
        // receives null rather than the leave result.
        val params = MoziWaitingRoomLeaveModel()
        params.roomId = confSession.localUserId
        params.uid = confSession.self.uid
        params.deviceId = confSession.self.deviceId
        params.requestId = RpcHelper.newRequestIdWithElapsedTime()
        moziConfAppService.leaveWaitingRoom(params, LeaveCallback("leaveWaitingRoom", callback))
    }

    /**
     * Its log lines and service lookup use the name getWaitingMemberUids instead of this method's
     * own name.
     */
    fun queryWaitingMemberUids(confSession: IConfSession?, callback: Callback3<List<String>>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "getWaitingMemberUids confSession is null")
            return
        }

        val moziConfAppService = getAppService("getWaitingMemberUids") ?: return

        val params = MoziWaitingRoomMemberUidsQueryModel()
        params.roomId = confSession.localUserId
        params.requestId = RpcHelper.newRequestIdWithElapsedTime()
        // Unlike the requests typed Any?, this callback receives the uid list taken from the
        // result.
        moziConfAppService.queryWaitingRoomMemberUids(params, UidsQueryCallback("getWaitingMemberUids", callback))
    }

    fun queryWaitingMemberDetails(confSession: IConfSession?, uids: List<String>?, callback: Callback3<List<MoziWaitingRoomMemberInfo>>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "getWaitingMemberDetails confSession is null")
            return
        }

        // A null or empty uid list returns before the service lookup and without calling the
        // callback.
        if (uids == null || uids.isEmpty()) {
            DebugLog.logDebug(LOG_TAG, "getWaitingMemberDetails uids is empty")
            return
        }

        val moziConfAppService = getAppService("getWaitingMemberDetails") ?: return

        val params = MoziWaitingRoomMembersQueryModel()
        params.roomId = confSession.localUserId
        params.uids = uids
        params.requestId = RpcHelper.newRequestIdWithElapsedTime()
        moziConfAppService.queryWaitingRoomMembers(params, MembersQueryCallback("getWaitingMemberDetails", callback))
    }

    /**
     * Sends a single keepalive per call; nothing here schedules another one.
     */
    fun keepWaitingRoomAlive(confSession: IConfSession?, callback: Callback3<Any?>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "keepWaitingRoomAlive confSession is null")
            return
        }

        val moziConfAppService = getAppService("keepWaitingRoomAlive") ?: return

        val params = MoziWaitingRoomKeepaliveModel()
        params.roomId = confSession.localUserId
        params.deviceId = confSession.self.deviceId
        params.uid = confSession.self.uid
        params.requestId = RpcHelper.newRequestIdWithElapsedTime()
        moziConfAppService.keepaliveWaitingRoom(params, KeepaliveCallback("keepWaitingRoomAlive", callback))
    }

    fun toggleWaitingRoom(confSession: IConfSession?, isEnabledWaitingRoom: Boolean,
                          type: Int, callback: Callback3<Any?>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "toggleWaitingRoomStatus confSession is null")
            return
        }

        val moziConfAppService = getAppService("toggleWaitingRoomStatus") ?: return
        DebugLog.logDebug(LOG_TAG, "toggleWaitingRoomStatus enable=${isEnabledWaitingRoom} subType=${type}")

        val params = MoziWaitingRoomCommandModel()
        params.roomId = confSession.localUserId
        // Enabling sends commandType 1 and disabling sends 2. type is copied into subCommandCode
        // only when disabling, so toggleWaitingRoom(s, true, 5, cb) ignores the 5.
        params.commandType = if (isEnabledWaitingRoom) 1 else 2
        if (params.commandType == 2) {
            params.subCommandCode = type
        }
        params.requestId = RpcHelper.newRequestIdWithElapsedTime()
        moziConfAppService.commandWaitingRoom(params, ToggleCallback("toggleWaitingRoomStatus", callback))
    }

    fun admitWaitingMember(confSession: IConfSession?, member: MoziPermissionUserModel?, callback: Callback3<Any?>?) {
        // A null member returns with no request. Otherwise it becomes a one-element list sent with
        // isAdmitAll false.
        member ?: run {
            DebugLog.logDebug(LOG_TAG, "admitWaitingMember member is null")
            return
        }
        admitWaitingMembers(confSession, listOf(member), false, callback)
    }

    fun admitWaitingMembers(confSession: IConfSession?,
                            members: List<MoziPermissionUserModel>,
                            isAdmitAll: Boolean, callback: Callback3<Any?>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "admitWaitingMembers confSession is null")
            return
        }
        // Permission requests get their service from ServiceFactory, not from BeanContext as the
        // conference requests do.
        val moziPermissionService = getPermissionService("admitWaitingMembers") ?: return
        val params = MoziInviteUserPermissionModel()
        params.roomId = confSession.localUserId
        // Admit and reject both act on the single key waiting_room_permission. Admitting grants it
        // through inviteUserPermission.
        params.permissionKeys = listOf("waiting_room_permission")
        params.users = members
        // inviteAll is passed as given, and the members list is still sent when it is true.
        params.inviteAll = isAdmitAll
        moziPermissionService.inviteUserPermission(params, AdmitMembersCallback("admitWaitingMembers", callback))
    }

    fun rejectWaitingMember(confSession: IConfSession?, member: MoziPermissionUserModel?, isForever: Boolean, callback: Callback3<Any?>?) {
        member ?: run {
            DebugLog.logDebug(LOG_TAG, "rejectWaitingMember member is null")
            return
        }
        // A single rejection always sends cancelAll false, while isForever passes through
        // unchanged.
        rejectWaitingMembers(confSession, listOf(member), false, isForever, callback)
    }

    fun rejectWaitingMembers(confSession: IConfSession?,
                             members: List<MoziPermissionUserModel>,
                             isRejectAll: Boolean,
                             isForever: Boolean,
                             callback: Callback3<Any?>?) {
        confSession ?: run {
            DebugLog.logDebug(LOG_TAG, "rejectWaitingMembers confSession is null")
            return
        }
        val moziPermissionService = getPermissionService("rejectWaitingMembers") ?: return
        val params = MoziCancelUserPermissionModel()
        params.roomId = confSession.localUserId
        params.users = members
        params.permissionKeys = listOf("waiting_room_permission")
        // isForever becomes forbiddenReApply. subState is set to 3 for every rejection sent from
        // this method.
        params.forbiddenReApply = isForever
        params.subState = 3
        params.cancelAll = isRejectAll
        moziPermissionService.cancelUserPermission(params, RejectMembersCallback("rejectWaitingMembers", callback))
    }

    private fun getAppService(name: String): MoziConfAppService? {
        // apply returns the looked-up value itself, so the null check only adds a log line and a
        // possibly null service is returned.
        return BeanContext.get(MoziConfAppService::class.java).apply {
            if (this == null) {
                DebugLog.logDebug(LOG_TAG, "app service is null $name")
            }
        }
    }

    private fun getPermissionService(name: String): MoziPermissionAppService? {
        // Same pattern as getAppService, but the lookup goes through ServiceFactory.
        return ServiceFactory.get(MoziPermissionAppService::class.java).apply {
            if (this == null) {
                DebugLog.logDebug(LOG_TAG, "permission service is null $name")
            }
        }
    }

    /**
     * A null result logs and returns without calling onSuccess3 or onFailure, so the caller hears
     * nothing. A non-null result is discarded, and onSuccess3 receives null.
     */
    private fun notifyResult(result: Any?, methodName: String, callback: Callback3<Any?>?) {
        result ?: run {
            DebugLog.logDebug(LOG_TAG, "$methodName result model is null")
            return
        }
        callback?.onSuccess3(null)
    }

    /**
     * Only this callback keeps the request params, so its failure path can log the room id and
     * member uid through ConfLogger instead of DebugLog.
     */
    private class JoinCallback(private val methodName: String,
                               private val callback: Callback3<Any?>?,
                               private val params: MoziWaitingRoomJoinModel)
        : RpcCallback<MoziWaitingRoomJoinResult>() {

        override fun onResult(result: MoziWaitingRoomJoinResult?) {
            notifyResult(result, methodName, callback)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            ConfLogger.log(LOG_TAG, "joinWaitingRoom failure confId=${params.roomId} uid=${params.member.uid}")
            // errorCode and errorMsg are wrapped by CallResult.ofCode; the Throwable reason is not
            // forwarded.
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    /**
     * Reports leave success as null through notifyResult and passes failures on as a CallResult.
     */
    private class LeaveCallback(private val methodName: String,
                                private val callback: Callback3<Any?>?)
        : RpcCallback<MoziWaitingRoomLeaveResult>() {

        override fun onResult(result: MoziWaitingRoomLeaveResult?) {
            notifyResult(result, methodName, callback)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    private class UidsQueryCallback(private val methodName: String,
                                    private val callback: Callback3<List<String>>?)
        : RpcCallback<MoziWaitingRoomMemberUidsQueryResult>() {

        override fun onResult(result: MoziWaitingRoomMemberUidsQueryResult?) {
            // A null result logs and returns without notifying the caller, as notifyResult does.
            // Otherwise result.uids is passed straight through.
            result ?: run {
                DebugLog.logDebug(LOG_TAG, "$methodName result model is null")
                return
            }
            callback?.onSuccess3(result.uids)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    private class MembersQueryCallback(private val methodName: String,
                                       private val callback: Callback3<List<MoziWaitingRoomMemberInfo>>?)
        : RpcCallback<MoziWaitingRoomMembersQueryResult>() {

        override fun onResult(result: MoziWaitingRoomMembersQueryResult?) {
            // Same null handling as UidsQueryCallback; on success the result's member list goes to
            // the caller as is.
            result ?: run {
                DebugLog.logDebug(LOG_TAG, "$methodName result model is null")
                return
            }
            callback?.onSuccess3(result.members)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    /**
     * Shares the notifyResult and CallResult handling of the other Any? callbacks.
     */
    private class KeepaliveCallback(private val methodName: String,
                                    private val callback: Callback3<Any?>?)
        : RpcCallback<MoziWaitingRoomKeepaliveResult>() {

        override fun onResult(result: MoziWaitingRoomKeepaliveResult?) {
            notifyResult(result, methodName, callback)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    /**
     * Covers both enable and disable commands, since toggleWaitingRoom uses it for either
     * commandType.
     */
    private class ToggleCallback(private val methodName: String,
                                 private val callback: Callback3<Any?>?)
        : RpcCallback<MoziWaitingRoomCommandResultModel>() {

        override fun onResult(result: MoziWaitingRoomCommandResultModel?) {
            notifyResult(result, methodName, callback)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    /**
     * Serves moveToWaitingRoom; the shift result's contents never reach the caller.
     */
    private class MembersShiftCallback(private val methodName: String,
                                       private val callback: Callback3<Any?>?)
        : RpcCallback<MoziWaitingRoomMembersShiftResult>() {

        override fun onResult(result: MoziWaitingRoomMembersShiftResult?) {
            notifyResult(result, methodName, callback)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    /**
     * Behaves the same as RejectMembersCallback; both take a MoziConfCommonResult and differ only
     * in type name.
     */
    private class AdmitMembersCallback(private val methodName: String,
                                       private val callback: Callback3<Any?>?)
        : RpcCallback<MoziConfCommonResult>() {

        override fun onResult(result: MoziConfCommonResult?) {
            notifyResult(result, methodName, callback)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

    /**
     * Serves both single and bulk rejections, because rejectWaitingMember delegates to
     * rejectWaitingMembers.
     */
    private class RejectMembersCallback(private val methodName: String,
                                        private val callback: Callback3<Any?>?)
        : RpcCallback<MoziConfCommonResult>() {

        override fun onResult(result: MoziConfCommonResult?) {
            notifyResult(result, methodName, callback)
        }

        override fun onFailure(errorCode: String?, errorMsg: String?, reason: Throwable?) {
            callback?.onFailure(CallResult.ofCode(errorCode, errorMsg))
        }
    }

}
