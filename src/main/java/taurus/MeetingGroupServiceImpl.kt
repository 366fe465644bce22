/*
 * Keeps the client-side state of meeting groups (breakout-style sub-groups of a conference) and
 * turns server pushes into MeetingGroupEvent notifications for registered listeners. Group status
 * and member-invitation pushes arrive through onPushModel and are replayed on the main thread.
 * Permission pushes arrive through onPushEvent and, for hosts, turn into pending help requests in
 * memberApplyMap. Config changes drive a delayed timeout runnable on ThreadDispatcher's handler,
 * and the remaining RPC methods wrap MoziConfAppService, MoziPermissionAppService and
 * UserAgentService calls so that callbacks are always delivered on the main thread. attach must
 * run before any other method, because it registers every listener that destroy later removes.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.UserAgent
import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent
import com.alibaba.android.mozisdk.conf.service.ServiceEngineRestrict
import com.alibaba.android.mozisdk.conf.service.lazy.ServiceLoadRestrict
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupAccessModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupAccessResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupCommandModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupCommandResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupConfigModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupIdsQueryModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupIdsQueryResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupMemberModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupMemberStatusPushModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupStatusPushModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupsQueryModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziMeetingGroupsQueryResultModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserPermissionModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryUserPermissionsResultModel
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEvent
import com.alibaba.android.mozisdk.mozi.idl.push.ConfPushEventDispatcher
import com.alibaba.android.mozisdk.mozi.idl.service.MoziConfAppService
import com.alibaba.android.mozisdk.mozi.idl.service.MoziPermissionAppService
import com.alibaba.android.mozisdk.utils.DDLog
import com.selrovel.idl.client.ServiceFactory
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Service bound to one IConfSession. It listens to self-member state changes, quality-stat
 * property changes and conference pushes, and caches the current group, its config, the pending
 * invitation and per-group help requests.
 */
@ServiceEngineRestrict(ServiceEngineRestrict.Scope.MCS)
@ServiceLoadRestrict(ServiceLoadRestrict.LoadScope.WHEN_USE)
class MeetingGroupServiceImpl : BaseService(), ConfMember.StateChangeListener, ConfPushEventDispatcher.ConfPushEventHandler, ConfPushEventDispatcher.ConfPushRawHandler,
    MeetingGroupManager, PropertyStore.ValueChangeListener {

    companion object {
        const val VALUE_ONE = 1
        const val TAG = "MeetingGroupServiceImpl"
        /**
         * Compared against the push's changeScene in handleMemberStatusPush to mark an invitation
         * as forced.
         */
        const val MEMBER_INVITED = "member_invited"
        const val MEMBER_INVITED_FORCE = "member_invited_force"
    }

    /**
     * Copy-on-write list, so a listener may add or remove listeners from inside onGroupEvent
     * without breaking the loop in notifyListeners.
     */
    private val listeners = CopyOnWriteArrayList<MeetingGroupManager.GroupEventListener>()
    private var broadcastCid: String? = null
    /**
     * Starts as empty rather than null, so setGroupTitle(null) counts as a change but
     * setGroupTitle("") does not, and neither one triggers a query.
     */
    private var targetGroupId: String? = ""
    private var targetGroupInfo: MoziMeetingGroupModel? = null
    /**
     * Pending help requests keyed by group id, so a newer request for the same group replaces the
     * older one; it is filled and drained only through handlePermissionPush, updateGroupConfig and
     * onStateChange.
     */
    private val memberApplyMap = HashMap<String, AskHelpEvent>()
    private var groupInfo: MoziMeetingGroupModel? = null
    private var groupConfig: MeetingGroupConfig? = null
    private var chatConversationId: String? = null
    private var groupInvitation: InviteEvent? = null
    private var enabled: Boolean = true
    /**
     * Mirrors MeetingGroupChecks.isConfigEnabled of the last applied config; it changes only
     * inside updateGroupConfig.
     */
    private var groupEnabled: Boolean = false
    /**
     * Highest accepted group-status sequence number; -1 lets the first push with any non-negative
     * number through.
     */
    private var groupStatusSeqNum: Long = -1L
    /**
     * Looked up from BeanContext on first access, so constructing the service does not need the
     * RPC bean to exist yet.
     */
    private val confAppServiceLazy: MoziConfAppService by lazy {
        BeanContext.get(MoziConfAppService::class.java)
    }

    /**
     * Set when the timeout runnable fires and reset whenever checkTimeout cancels it; isGroupFull
     * reports this flag.
     */
    private var timeoutTriggered = false

    /**
     * The qualityStats registration is what routes property changes into onValueChanged, and the
     * dispatcher registrations route pushes into onPushModel and onPushEvent.
     */
    override fun attach(context: Context, confSession: IConfSession) {
        super.attach(context, confSession)
        confSession.self.addStateChangeListener(this)
        confSession.qualityStats.addChangeListener(this)
        ConfPushEventDispatcher.getInstance().addPushRawHandler(this)
        ConfPushEventDispatcher.getInstance().addPushEventHandler(this)
    }

    /**
     * Cancels any pending timeout so the runnable cannot fire against a destroyed service.
     */
    override fun destroy() {
        super.destroy()
        session.self.removeStateChangeListener(this)
        session.qualityStats.removeChangeListener(this)
        ConfPushEventDispatcher.getInstance().removePushRawHandler(this)
        ConfPushEventDispatcher.getInstance().removePushEventHandler(this)
        ThreadDispatcher.getMainHandler().removeCallbacks(timeoutRunnable)
    }

    private val timeoutRunnable = Runnable {
        onTimeout()
    }

    /**
     * Reads groupConfig when the timer fires, not when it was scheduled, so the event carries the
     * latest config.
     */
    private fun onTimeout() {
        val info = groupConfig
        if (info != null) {
            timeoutTriggered = true
            notifyListeners(GroupTimeoutEvent(info))
        } else {
            DebugLog.logDebug(TAG, "Timeout run info null!")
        }
    }

    /**
     * Converts the model and compares it by equality with the cached config, so repeated identical
     * configs produce no events. When the enabled flag flips, GroupOpenEvent is sent before
     * GroupConfigEvent, and turning the group off also drops the pending invitation and all help
     * requests. checkTimeout then reschedules using the new duration.
     */
    private fun updateGroupConfig(config: MoziMeetingGroupConfigModel?) {
        if (config == null) {
            return
        }
        val c = ModelConverter.toMeetingGroupConfig(config)
        if (groupConfig != c) {
            val old = groupConfig
            groupConfig = c
            val enable = MeetingGroupChecks.isConfigEnabled(config)
            if (enable != groupEnabled) {
                groupEnabled = enable
                if (!groupEnabled) {
                    groupInvitation = null
                    memberApplyMap.clear()
                }
                notifyListeners(GroupOpenEvent(groupEnabled, c))
            }
            notifyListeners(GroupConfigEvent(c, old))
            checkTimeout()
        }
    }

    /**
     * Needs both a config and a current group; until both are known, any timer already posted is
     * left as it is.
     */
    private fun checkTimeout() {
        val config = groupConfig
        val info = groupInfo
        if (config == null || info == null) {
            return
        }
        //无时长要求，不计算超时
        if (!config.allowOvertimePrompt || config.maxDuration <= 0) {
            DebugLog.logDebug(TAG, "checkTimeout remove for maxDuration <= 0")
            ThreadDispatcher.getMainHandler().removeCallbacks(timeoutRunnable)
            timeoutTriggered = false
            return
        }
        if (groupEnabled) {
            // Cancels first so that repeated calls never leave two runnables queued.
            ThreadDispatcher.getMainHandler().removeCallbacks(timeoutRunnable)
            val remainTime = calcRemainTime(config)
            DebugLog.logDebug(TAG, "checkTimeout remainTime:$remainTime")
            if (remainTime > 0L) {
                ThreadDispatcher.getMainHandler().postDelayed(timeoutRunnable, remainTime)
            } else {
                // A deadline that has already passed fires synchronously, so listeners get
                // GroupTimeoutEvent within this call.
                timeoutRunnable.run()
            }
        } else {
            DebugLog.logDebug(TAG, "checkTimeout remove for disable")
            ThreadDispatcher.getMainHandler().removeCallbacks(timeoutRunnable)
            timeoutTriggered = false
        }
    }

    /**
     * maxDuration is scaled by 1000 to match the millisecond server clock. For example,
     * maxDuration 600 with startTime 450000 ms before now gives 600000 - 450000 = 150000 ms. An
     * overtime config always yields 0, so the timeout fires at once.
     */
    private fun calcRemainTime(config: MeetingGroupConfig): Long {
        if (config.overtime) {
            return 0L
        }
        return (config.maxDuration * 1000) - (ServerTime.getServerTimeMillis() - config.startTime)
    }

    /**
     * Registering the same listener twice has no effect, so each listener receives each event only
     * once.
     */
    override fun addListener(listener: MeetingGroupManager.GroupEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: MeetingGroupManager.GroupEventListener) {
        listeners.remove(listener)
    }

    /**
     * Every event is dropped while setAutoJoin(false) is in effect, though the cached state is
     * still updated by the callers.
     */
    private fun notifyListeners(event: MeetingGroupEvent) {
        DebugLog.logDebug("MeetingGroupServiceImpl", "groupNotify:$event")
        if (!isGroupLocked) {
            DebugLog.logDebug("MeetingGroupServiceImpl", "notifyListener disable")
            return
        }
        for (listener in listeners) {
            listener.onGroupEvent(event)
        }
    }

    /**
     * True only when notifications are allowed and the last applied config is enabled.
     */
    override fun isGroupOpen(): Boolean = isGroupLocked && groupEnabled

    override fun setAutoJoin(join: Boolean) {
        enabled = join
    }

    override fun isGroupLocked(): Boolean = enabled

    /**
     * Replaces the target group id, clears its cached model, and queries the group without
     * members; the query's success callback fills targetGroupInfo. A null id just clears the
     * target.
     */
    override fun setGroupTitle(groupId: String?) {
        if (targetGroupId != groupId) {
            targetGroupId = groupId
            targetGroupInfo = null
            targetGroupId?.apply {
                queryGroups(listOf(this), false, object : Callback3<List<MoziMeetingGroupModel>> {
                    override fun onSuccess3(t: List<MoziMeetingGroupModel>?) {
                        if (t.isNullOrEmpty()) {
                            DDLog.c(TAG, "query targetGroupInfo result null")
                        } else if (this@apply == targetGroupId) {
                            targetGroupInfo = t[0]
                        }
                    }

                    override fun onFailure(error: CallResult?) {
                        DDLog.c(TAG, "query targetGroupInfo fail:${error?.toString()}")
                    }

                })
            }
        }
    }


    /**
     * Ignored while notifications are off. A seqNum lower than the last accepted one is rejected,
     * an equal one is accepted, and a null seqNum skips the check entirely. For example, after 7
     * is accepted, 6 is dropped while 7 and 8 pass.
     */
    override fun updateGroup(
        group: MoziMeetingGroupModel?,
        seqNum: Long?
    ) {
        if (!isGroupLocked) {
            DebugLog.logDebug("MeetingGroupServiceImpl", "setGroupInfo disable")
            return
        }
        DebugLog.logDebug("MeetingGroupServiceImpl", "setGroupInfo new groupStatusSeqNum:$seqNum old:$groupStatusSeqNum")
        seqNum?.apply {
            if (this < groupStatusSeqNum) {
                DebugLog.logDebug("MeetingGroupServiceImpl", "setGroupInfo groupStatusSeqNum return")
                return
            }
        }
        seqNum?.apply {
            groupStatusSeqNum = this
        }
        val oldGroupInfo = groupInfo
        groupInfo = group
        // isGroupRecording here is evaluated against the group just assigned, not the previous
        // one.
        if (!isGroupRecording && group?.mediaStatus != null) {
            session.setSampleRate(group.mediaStatus)
        }
        session?.confInfo?.setMeetingGroup(groupInfo)
        updateChatConversationId(group)
        // Only a change of group id resets the timeout, because checkTimeout depends on groupInfo
        // being present.
        if (oldGroupInfo?.groupId != groupInfo?.groupId) {
            notifyListeners(GroupIdEvent(groupInfo?.groupId))
            checkTimeout()
        }
        // The title event carries the group id, not the title itself.
        if (oldGroupInfo?.title != groupInfo?.title) {
            notifyListeners(GroupTitleEvent(groupInfo?.groupId))
        }
    }

    /**
     * Depending on isGroupRecording, the conversation id comes from the session's
     * "chat_conversation_id" property or from the group model. A null group leaves the cached id
     * untouched.
     */
    private fun updateChatConversationId(group: MoziMeetingGroupModel?) {
        if (group == null) {
            return
        }
        val cid: String?
        if (isGroupRecording) {
            cid = session.qualityStats.get("chat_conversation_id")
        } else {
            cid = group?.chatConversationId
        }
        if (cid != chatConversationId) {
            chatConversationId = cid
            notifyListeners(ChatCidEvent(chatConversationId))
        }
    }

    override fun applyConfig(config: MoziMeetingGroupConfigModel?) {
        if (!isGroupLocked) {
            DebugLog.logDebug("MeetingGroupServiceImpl", "setGroupConfig disable")
            return
        }
        updateGroupConfig(config)
    }

    /**
     * The getters below expose the cached fields directly, without doing any queries.
     */
    override fun getGroupSettings(): MeetingGroupConfig? = groupConfig

    override fun getGroupId(): String? = targetGroupId

    override fun getGroup(): MoziMeetingGroupModel? = targetGroupInfo

    /**
     * Returns the current group's id; handlePermissionPush and handlePushModel compare against it.
     */
    override fun getGroupOwnerId(): String? = groupInfo?.groupId

    override fun getGroupTitle(): String? = groupInfo?.title

    override fun getCachedGroup(): MoziMeetingGroupModel? = groupInfo

    override fun getGroupCreator(): String? = chatConversationId

    override fun getGroupDescription(): String? = broadcastCid

    override fun isGroupRecording(): Boolean {
        return MeetingGroupChecks.isGroupInvalid(groupInfo)
    }

    /**
     * Reports the config's allowJoinFreely flag, and false when no config has been applied.
     */
    override fun isGroupMuted(): Boolean {
        return groupConfig?.allowJoinFreely ?: false
    }

    /**
     * Reports the config's allowLeaveFreely flag, and false when no config has been applied.
     */
    override fun isGroupJoined(): Boolean {
        return groupConfig?.allowLeaveFreely ?: false
    }

    override fun isGroupFull(): Boolean {
        return timeoutTriggered
    }

    /**
     * Returns -1 when there is no config, when isGroupRecording holds, or when no duration or
     * overtime prompt is set. Otherwise it returns the remaining milliseconds, clamped so that a
     * past deadline reads 0.
     */
    override fun getTimeout(): Long {
        val config = groupConfig ?: return -1L
        if (isGroupRecording) {
            return -1L
        }
        //无时长要求，不计算超时
        if (!config.allowOvertimePrompt || config.maxDuration <= 0) {
            return -1L
        }
        val remainTime = calcRemainTime(config)
        return if (remainTime < 0L) 0L else remainTime
    }

    override fun getGroupState(): InviteEvent? {
        return groupInvitation
    }

    /**
     * Acts only when the local user appears among the pushed members, and stops at the first
     * match. The resulting invitation is kept for getGroupState and replaces any earlier one.
     */
    private fun handleMemberStatusPush(memberStatusPush: MoziMeetingGroupMemberStatusPushModel) {
        if (CollectionUtils.isEmpty(memberStatusPush.members)) {
            return
        }
        val selfUid = session.self.uid
        for (member in memberStatusPush.members) {
            if (selfUid == member?.userId) {
                val invitation = InviteEvent()
                invitation.groupId = memberStatusPush.group.groupId
                invitation.title = memberStatusPush.group.title
                invitation.isForceInvite = MEMBER_INVITED_FORCE == memberStatusPush.changeScene
                groupInvitation = invitation
                notifyListeners(invitation)
                break
            }
        }
    }

    /**
     * Applies only to the group already cached, so a push for another group, or any push while no
     * group is cached, is dropped. The update still goes through updateGroup's sequence-number
     * check.
     */
    private fun handleGroupStatusPush(groupPush: MoziMeetingGroupStatusPushModel, seqNum: Long?) {
        if (TextUtils.isEmpty(groupPush.groupId)) {
            return
        }
        if (groupInfo?.groupId != groupPush.groupId) {
            return
        }
        if (null != groupPush.group) {
            updateGroup(groupPush.group, seqNum)
        }
    }

    /**
     * Handles permission pushes, but only for hosts, since only hosts track help requests. Each
     * entry needs a user id and the "meeting_group_permission" key with a groupId extra. A revoked
     * entry removes that group's pending request and sends a cancel event, but only if a request
     * existed. A grant for the host's own current group is ignored. Any other grant triggers a
     * member query that builds the AskHelpEvent.
     */
    private fun handlePermissionPush(pushEvent: ConfPushEvent.ConfPermissionPushEvent?) {
        if (TextUtils.isEmpty(pushEvent?.confId)) {
            return
        }
        if (session?.localUserId != pushEvent?.confId) {
            return
        }
        val models = pushEvent?.permissionInfoList ?: return
        if (!session.self.isHost(true)) {
            return
        }
        for (model in models) {
            if (model.user == null || TextUtils.isEmpty(model.user.userId)) {
                continue
            }
            val pr = ModelConverter.toPermissionInfo(model)
            if (pr?.permissionKey != "meeting_group_permission") {
                continue
            }
            // An entry without a groupId extra is skipped by the elvis continue.
            val groupId = pr?.attributes?.get("groupId") ?: continue
            if (!pr.isGranted()) {
                if (memberApplyMap.get(groupId) != null) {
                    memberApplyMap.remove(groupId)
                    notifyListeners(AskHelpCancelEvent().apply {
                        this.groupId = groupId
                    })
                }
                continue
            } else {
                if (groupId == groupOwnerId) {
                    DDLog.d(TAG, "handleMemberApplyHelpPush same with current:$groupId")
                    continue
                }
            }
            queryGroups(listOf(groupId), true, object : Callback3<List<MoziMeetingGroupModel>> {
                override fun onSuccess3(t: List<MoziMeetingGroupModel>?) {
                    if (t.isNullOrEmpty()) {
                        return
                    }
                    // Only the first group returned is inspected, and the event is recorded only
                    // if the requesting user is still listed as a member.
                    for (member in t[0].members) {
                        if (member?.userId != model.user.userId) {
                            continue
                        }
                        val event = AskHelpEvent()
                        event.groupId = groupId
                        event.name = t[0].title
                        event.userId = member.userId
                        event.nickname = member.nick
                        // The role field carries the requester's device id; submitGroupRequest
                        // reads it back as the agent's deviceId.
                        event.role = model.user.deviceId
                        event.timestamp = pr.timestamp
                        memberApplyMap[groupId] = event
                        notifyListeners(event)
                        break
                    }
                }

                override fun onFailure(error: CallResult?) {
                    DDLog.d(TAG, "handleMemberApplyHelpPush queryMeetingGroups fail:$error")
                }

            })

        }
    }

    /**
     * Notifies listeners only when the broadcast conversation id actually changes, so repeated
     * property writes with the same value stay silent.
     */
    private fun checkBroadcastCid() {
        val broadcastCidNew = ConfSessionUtil.getBroadcastConversationId(session)
        DDLog.d(TAG, "checkBroadcastCid broadcastCidNew:$broadcastCidNew")
        if (broadcastCidNew != broadcastCid) {
            broadcastCid = broadcastCidNew
            notifyListeners(BroadcastCidEvent(broadcastCidNew))
        }
    }

    /**
     * Called through the qualityStats registration made in attach; all other keys are ignored.
     */
    override fun onValueChanged(key: String?, oldV: String?, newV: String?) {
        if ("broadcast_conversation_id" == key) {
            checkBroadcastCid()
        }
    }

    /**
     * memberApplyMap is keyed by group id, so the argument is used as a group-id lookup.
     */
    override fun getGroupMeta(userId: String?): AskHelpEvent? {
        return memberApplyMap.get(userId)
    }

    override fun getMemberCount(): Int {
        return memberApplyMap.size
    }

    /**
     * The push is replayed on the main thread, so the group state changed by handlePushModel is
     * only modified there.
     */
    override fun onPushModel(pushModel: MoziConfPushModel) {
        ThreadDispatcher.runOnMainThread(Runnable { handlePushModel(pushModel) })
    }

    private fun handlePushModel(pushModel: MoziConfPushModel?) {
        if (pushModel == null || session == null) {
            return
        }
        // Drops pushes whose conferenceId differs from session.localUserId.
        if (session.localUserId != pushModel.conferenceId) {
            return
        }
        // A push's sequence number is recorded only when it concerns the current group, before the
        // push type is dispatched.
        pushModel?.groupStatusSeqNum?.apply {
            if (groupOwnerId == pushModel.groupId) {
                addSeqNum(this)
            }
        }
        // Push type 13 carries a member-status model and type 12 a group-status model. Each branch
        // also requires its model to be non-null, and any other type is ignored.
        if (pushModel.pushType != null && pushModel.pushType == 13 && pushModel.moziMeetingGroupMemberStatusPushModel != null) {
            DDLog.d(TAG, "onPush TYPE_CONF_MEETING_GROUP_MEMBER")
            handleMemberStatusPush(pushModel.moziMeetingGroupMemberStatusPushModel)
        } else if (pushModel.pushType != null && pushModel.pushType == 12 && pushModel.moziMeetingGroupStatusPushModel != null) {
            DDLog.d(TAG, "onPush TYPE_CONF_MEETING_GROUP")
            handleGroupStatusPush(pushModel.moziMeetingGroupStatusPushModel, pushModel.groupStatusSeqNum)
        }
    }

    /**
     * Sequence numbers kept in ascending order; every access goes through the synchronized methods
     * below.
     */
    private val seqNumList: MutableList<Long> = LinkedList()

    /**
     * Resets the list to a single starting value, which getCreateTime then extends as consecutive
     * numbers arrive.
     */
    @Synchronized
    override fun setTimeout(value: Long) {
        seqNumList.clear()
        seqNumList.add(value)
    }

    /**
     * Returns the last value of the leading run of consecutive numbers, or -1 when the list is
     * empty. For example, [5, 6, 7, 9] gives 7 because 9 breaks the run, and [5, 5] gives 5.
     */
    @Synchronized
    override fun getCreateTime(): Long {
        var lastValue: Long = -1
        for (v in seqNumList) {
            if (lastValue >= 0) {
                if (v != lastValue + 1) {
                    break
                }
            }
            lastValue = v
        }
        return lastValue
    }

    /**
     * Insertion sort from the tail that keeps the list ascending, with a duplicate placed before
     * its equal. For example, inserting 6 into [3, 5, 8] stops at index 2 and yields [3, 5, 6, 8].
     */
    @Synchronized
    private fun addSeqNum(value: Long) {
        var index: Int = seqNumList.size
        while (index > 0 && seqNumList[index - 1] >= value) {
            --index
        }
        seqNumList.add(index, value)
    }

    /**
     * Queries every group id of this room. A null result is reported as a "result null" failure,
     * and a transport failure passes on the error code and message.
     */
    override fun fetchGroupIds(cb: Callback3<List<String>>) {
        val model = MoziMeetingGroupIdsQueryModel()
        model.requestId = RpcHelper.newRequestIdWithElapsedTime()
        model.roomId = session.localUserId
        confAppServiceLazy.queryMeetingGroupIds(model, object : RpcCallback<MoziMeetingGroupIdsQueryResultModel>() {
            override fun onResult(model: MoziMeetingGroupIdsQueryResultModel?) {
                if (model == null) {
                    ThreadUtils2.callOnMain(cb, CallResult.ofMessages("result null"))
                } else {
                    ThreadUtils2.callOnMain(cb, model.groupIds)
                }
            }

            override fun onFailure(errorCode: String?, internelMessage: String?, e: Throwable?) {
                ThreadUtils2.callOnMain(cb, CallResult.ofCode(errorCode, internelMessage))
            }
        })
    }

    /**
     * Shared by setGroupTitle and handlePermissionPush. needMembers controls whether member lists
     * come back, and results and failures are always posted to the main thread.
     */
    override fun queryGroups(groupIds: List<String>, needMembers: Boolean, callback: Callback3<List<MoziMeetingGroupModel>>) {
        val groupsQuery = MoziMeetingGroupsQueryModel()
        groupsQuery.requestId = RpcHelper.newRequestIdWithElapsedTime()
        groupsQuery.roomId = session.localUserId
        groupsQuery.groupIds = groupIds
        groupsQuery.needMembers = needMembers
        confAppServiceLazy.queryMeetingGroups(groupsQuery, object : RpcCallback<MoziMeetingGroupsQueryResultModel>() {
            override fun onResult(result: MoziMeetingGroupsQueryResultModel?) {
                if (result == null) {
                    ThreadUtils2.callOnMain(
                        callback,
                        CallResult.ofMessages("result null")
                    )
                } else {
                    ThreadUtils2.callOnMain(
                        callback,
                        result.groups
                    )
                }
            }

            override fun onFailure(errorCode: String?, internelMessage: String?, e: Throwable?) {
                ThreadUtils2.callOnMain(
                    callback,
                    CallResult.ofCode(errorCode, internelMessage)
                )
            }
        })
    }

    /**
     * Needs a current group and fails immediately without one. Otherwise it sends the
     * "meeting_group_permission" key with the groupId header through UserAgentService, and success
     * is reported with a null payload.
     */
    override fun fetchGroupList(cb: Callback3<*>) {
        val groupId = groupInfo?.groupId
        if (groupId == null) {
            ThreadUtils2.callOnMain(cb, CallResult.ofMessages("groupInfo null"))
            return
        }
        val agentService = session.getComponent(UserAgentService::class.java)
        val params: MutableMap<String?, String?>? = HashMap()
        params?.put("groupId", groupId)
        agentService.sendWithHeaders(listOf("meeting_group_permission"), true, params, object : Callback3<Any?> {
            override fun onSuccess3(t: Any?) {
                ThreadUtils2.callOnMain(cb, null as Any?)
            }

            override fun onFailure(error: CallResult?) {
                ThreadUtils2.callOnMain(cb, error)
            }
        })
    }

    /**
     * Keeps only pending requests (isGranted) that carry a groupId extra. Each one maps to a
     * SessionInfo2 with id = group id, name = user id and value = device id, and a result without
     * permissions yields an empty list rather than a failure.
     */
    override fun fetchMembers(cb: Callback3<List<SessionInfo2>>) {
        queryMeetingPermissions(object : ResultCallback<MoziQueryUserPermissionsResultModel> {
            override fun onSuccess(t: MoziQueryUserPermissionsResultModel?) {
                val result: MutableList<SessionInfo2> = ArrayList()
                if (t != null && t.permissions != null) {
                    for (item in t.permissions) {
                        val permission = ModelConverter.toPermissionInfo(item)
                        if (!permission.isGranted()) {
                            continue
                        }
                        val extras = permission.attributes
                        if (extras != null) {
                            val value = extras["groupId"]
                            if (value != null) {
                                val si = SessionInfo2()
                                si.id = value
                                si.name = item.user?.userId
                                si.value = item.user?.deviceId
                                result.add(si)
                            }
                        }
                    }
                }
                ThreadUtils2.callOnMain(cb, result)
            }

            override fun onFailure(error: CallResult?) {
                ThreadUtils2.callOnMain(cb, error)
            }

        })
    }


    /**
     * Asks the permission service for this room's "meeting_group_permission" entries, and reports
     * a failure at once if the service cannot be resolved.
     */
    private fun queryMeetingPermissions(callback: ResultCallback<MoziQueryUserPermissionsResultModel>) {
        val service =
            ServiceFactory.get(MoziPermissionAppService::class.java)
        if (service == null) {
            CallbackUtils.callOnMain(
                callback,
                CallResult.ofMessages("MoziConfAppService not found")
            )
            return
        }
        val query = MoziQueryUserPermissionModel()
        query.roomId = session.localUserId
        query.permissionKeys =
            listOf(
                "meeting_group_permission"
            )
        service.queryUserPermissions(query, object :
            RpcCallback<MoziQueryUserPermissionsResultModel>() {
            override fun onResult(model: MoziQueryUserPermissionsResultModel?) {
                if (model == null) {
                    CallbackUtils.callOnMain(
                        callback,
                        CallResult.ofMessages("result null")
                    )
                    return
                }
                CallbackUtils.callOnMain(
                    callback,
                    model
                )
            }

            override fun onFailure(
                errorCode: String?,
                internelMessage: String?,
                e: Throwable?
            ) {
                CallbackUtils.callOnMain(
                    callback,
                    CallResult.ofCode(errorCode, internelMessage)
                )
            }
        })
    }

    /**
     * Subscribes to the requester's user agent, identified by the user id and the device id stored
     * in role, for the meeting-group permission key. Without a session the callback receives null
     * straight away.
     */
    override fun submitGroupRequest(event: AskHelpEvent, callback: Callback3<*>?) {
        if (session == null) {
            ThreadUtils2.callOnMain(callback, null as Any?)
            return
        }
        val agentService = session.getComponent(UserAgentService::class.java)
        val agent: UserAgent = UserAgent()
        agent.userId = event.userId
        agent.deviceId = event.role
        agentService.subscribeUserAgents(
            listOf(agent),
            listOf("meeting_group_permission"),
            true,
            object : Callback3<Any?> {
                override fun onSuccess3(t: Any?) {
                    ThreadUtils2.callOnMain(callback, null as Any?)
                }

                override fun onFailure(error: CallResult?) {
                    ThreadUtils2.callOnMain(callback, error)
                }

            }
        )
    }

    /**
     * When the local member's role changes and it is no longer host, pending help requests are
     * cleared, because only hosts collect them in handlePermissionPush.
     */
    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        var self: Boolean = false
        event?.member?.apply {
            self = this.isSelf
        }
        if (self && event?.type == ConfMember.StateType.Role && !session.self.isHost(true)) {
            memberApplyMap.clear()
        }
    }

    /**
     * Event type 10 is cast to a permission push; castOrNull gives null on a type mismatch, which
     * handlePermissionPush then rejects through its empty-confId check.
     */
    override fun onPushEvent(pushEvent: ConfPushEvent?) {
        if (pushEvent == null || session == null) {
            return
        }
        when (pushEvent.eventType) {
            10 -> handlePermissionPush(CastUtils.castOrNull(pushEvent, ConfPushEvent.ConfPermissionPushEvent::class.java))
        }
    }

    /**
     * Asks the server to place the local user in the given group. Only a response code of exactly
     * 200 counts as success, and any other code is reported with its cause.
     */
    override fun fetchGroup(groupId: String, cb: Callback3<*>) {
        val modelAccess = MoziMeetingGroupAccessModel()
        modelAccess.requestId = RpcHelper.newRequestIdWithElapsedTime()
        modelAccess.roomId = session.localUserId
        modelAccess.member = MoziMeetingGroupMemberModel()
        modelAccess.member.groupId = groupId
        modelAccess.member.userId = session.self.uid
        confAppServiceLazy.accessMeetingGroup(modelAccess, object : RpcCallback<MoziMeetingGroupAccessResultModel>() {
            override fun onResult(result: MoziMeetingGroupAccessResultModel?) {
                if (result == null) {
                    ThreadUtils2.callOnMain(cb, CallResult.ofMessages("result null"))
                    return
                }
                if (result.code == null || 200 != result.code) {
                    ThreadUtils2.callOnMain(cb, CallResult.ofMessages("code:${result.code}, case:${result.cause}"))
                    return
                }
                ThreadUtils2.callOnMain(cb, null as Any?)
            }

            override fun onFailure(errorCode: String?, internelMessage: String?, e: Throwable?) {
                ThreadUtils2.callOnMain(cb, CallResult.ofCode(errorCode, internelMessage))
            }
        })
    }

    /**
     * true is sent as command type 1 and false as type 2. Any non-null response counts as success,
     * and the local state changes only through the config pushes that follow.
     */
    override fun setGroupEnabled(enable: Boolean, cb: Callback3<*>) {
        val modelCommand = MoziMeetingGroupCommandModel()
        modelCommand.requestId = RpcHelper.newRequestIdWithElapsedTime()
        modelCommand.roomId = session.localUserId
        modelCommand.commandType = if (enable) 1 else 2

        confAppServiceLazy.commandMeetingGroup(modelCommand, object : RpcCallback<MoziMeetingGroupCommandResultModel>() {
            override fun onResult(resultModel: MoziMeetingGroupCommandResultModel?) {
                if (resultModel == null) {
                    ThreadUtils2.callOnMain(cb, CallResult.ofMessages("result null"))
                } else {
                    ThreadUtils2.callOnMain(cb, null as Any?)
                }
            }

            override fun onFailure(errorCode: String?, internelMessage: String?, e: Throwable?) {
                ThreadUtils2.callOnMain(cb, CallResult.ofCode(errorCode, internelMessage))
            }

        })
    }

}
