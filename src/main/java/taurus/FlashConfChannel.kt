/*
 * Bridges the flash_meeting event channel of the mini-app runtime and the conference engine in
 * both directions. After init subscribes to the four inbound events, each delivery is moved to the
 * main thread, filtered by namespace and routed to a handler that calls FlashConfEngine. In the
 * other direction the engine calls the notify methods, which build JSONObject payloads and publish
 * them on the same namespace through publish3. The only state is the initialized flag, so init
 * must run once, on the main thread, before any inbound event can arrive.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfMemberStatusPushModel
import com.alibaba.android.mozisdk.mozi.idl.models.MoziConfPushModel
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel

class FlashConfChannel : IUniSubscriber {

    /**
     * Set by the first init call so later calls return early; it has no synchronization, so it
     * depends on init being called only from the main looper.
     */
    private var initialized = false
    companion object {
        const val channelName = "FlashConfChannel"
        const val meetingNamespace = "flash_meeting"
        const val memberStatusEvent = "memberStatus"
        const val connectStatusEvent = "connectStatus"
        const val whoIsSpeakingEvent = "whoIsSpeaking"
        const val floatWindowClickEvent = "floatWindowClick"
        const val confErrorEvent = "confError"

        const val joinEvent = "join"
        const val micMutedEvent = "micMuted"
        const val leaveEvent = "leave"
        const val queryConnectStatusEvent = "queryConnectStatus"

        // 状态：0-未接入；1-接入中；2-运行中；3-等待接入；4-已经结束
        const val statusIdle = 0
        const val statusConnecting = 1
        const val statusRunning = 2
        const val statusPending = 3
        const val statusEnded = 4

        /**
         * Every name here needs a branch in dispatchEvent; a subscribed event without one is
         * received and then dropped by the empty else branch.
         */
        private val subscribedEvents = arrayOf(
            joinEvent,
            leaveEvent,
            micMutedEvent,
            queryConnectStatusEvent,
        )

        /**
         * Returns the companion's array itself rather than a copy, so writing into the result
         * changes what subscribeEvents registers.
         */
        fun getSubscribedEvents(): Array<String> {
            return subscribedEvents
        }
    }

    /**
     * 必须保证在mainLooper中调用，否则会有多线程问题
     */
    fun init() {
        // A second call only logs; the flag is set before subscribing, so even a subscription that
        // registers nothing counts as done.
        if (initialized) {
            DebugLog2.log(channelName, "already initialized")
            return
        }
        DebugLog2.log(channelName, "init before")
        initialized = true
        subscribeEvents()
        DebugLog2.log(channelName, "init after")
    }

    /**
     * Typed as nullable so subscribeEvents can skip quietly when the lookup yields no channel.
     */
    private fun getChannel(): IUniqueChannel? {
        return LightAppUtils.getUniqueChannel2(meetingNamespace)
    }

    /**
     * When getChannel returns null no event is subscribed, and because init has already set the
     * flag, calling init again does not subscribe later.
     */
    private fun subscribeEvents() {
        getChannel()?.let {
            for (event in subscribedEvents) {
                DebugLog2.log(channelName, "event $event is subscribed")
                // Registers this object for each event with the false flag; deliveries then arrive
                // through handleEvent.
                it.subscribe(event, false, this)
            }
        }
    }

    /**
     * Posts every delivery to the main thread, so dispatch and all engine calls run there whatever
     * thread delivered it; isCached and timestamp are not used.
     */
    override fun handleEvent(namespace: String?, eventName: String?, isCached: Boolean, timestamp: String?, data: JSONObject?) {
        ThreadDispatcher.runOnMainThread {
            dispatchEvent(namespace, eventName, data)
        }
    }

    private fun dispatchEvent(namespace: String?, eventName: String?, data: JSONObject?) {
        DebugLog2.log(channelName, "handleEvent namespace=$namespace event=$eventName data=$data")
        // Events from any other namespace are logged and dropped, so the handlers only see
        // flash_meeting payloads.
        if (namespace != meetingNamespace) {
            DebugLog2.log(channelName, "handleEvent namespace invalid")
            return
        }
        when (eventName) {
            joinEvent -> handleJoin(data)

            leaveEvent -> handleLeave()

            micMutedEvent -> handleMicStatusChanged(data)

            queryConnectStatusEvent -> {
                handleQueryConnectStatus()
            }

            else -> {}
        }
    }

    /**
     * Needs a non-null payload with a non-empty conferenceId, otherwise it returns. The join
     * always starts with the camera off, takes the microphone setting from the payload's mute
     * field and tags the intent with the flash_meeting biz type before
     * FlashConfEngine.recoverJoin.
     */
    private fun handleJoin(params: JSONObject?) {
        DebugLog2.log(channelName, "handleJoin params=$params")
        if (params == null) {
            return
        }
        val confId = params.getString("conferenceId")
        val closeMic = params.getBoolean("mute")
        if (confId.isNullOrEmpty()) {
            DebugLog2.log(channelName, "handleJoin confId is empty")
            return
        }
        val action = JoinConfIntent()
        action.confId = confId
        action.closeMic = closeMic
        action.closeCamera = true
        action.bizType = FlashConfKeys.meetingNamespace
        FlashConfEngine.recoverJoin(action)
    }

    /**
     * Ignores any payload and leaves only the current flash session: its own confId becomes the
     * token, so the id check in leaveConf matches that same session.
     */
    private fun handleLeave() {
        val confId = FlashConfEngine.getCurrentSession()?.confId
        if (confId == null) {
            DebugLog2.log(channelName, "handleLeave confId is null")
            return
        }

        val req = TokenHolder()
        req.token = confId
        FlashConfEngine.leaveConf(req)
    }

    private fun handleMicStatusChanged(params: JSONObject?) {
        if (params == null) {
            DebugLog2.log(channelName, "handleMicStatusChanged paramsObject is null")
            return
        }

        DebugLog2.log(channelName, "handleMicStatusChanged params=$params")
        // The flag is inverted on the way to the engine: {"muted":true} calls
        // setAudioEnabled(false), {"muted":false} calls setAudioEnabled(true).
        val micMuted = params.getBoolean("muted")
        FlashConfEngine.setAudioEnabled(!micMuted)
    }

    private fun handleQueryConnectStatus() {
        DebugLog2.log(channelName, "handleQueryConnectStatus")
        // Replies with a connectStatus event for the current flash session; when there is none
        // nothing is published, so the querying page gets no reply.
        FlashConfEngine.getCurrentSession()?.let {
            notifyConnectStatus(it, it.getState())
        }
    }


    /**
     * Example mapping: Running gives 2, Incoming or Joining give 1, Ended gives 4, and any other
     * state including null gives 0; code 3 is never produced here.
     */
    private fun toConnectStatusCode(state: IConfSession.ConfState?): Int {
        return when (state) {
            IConfSession.ConfState.Running -> statusRunning
            IConfSession.ConfState.Incoming, IConfSession.ConfState.Joining -> statusConnecting
            IConfSession.ConfState.Ended -> statusEnded
            else -> statusIdle
        }
    }

    // 会议成员状态推送
    fun notifyMemberStatus(pushModel: MoziConfPushModel) {
        // Finds the member status detail by field type and casts it; a missing field makes the
        // non-null cast throw. The published model copies the push header, with the type turned
        // into a string, plus the detail's user list.
        val detailModel = FlashConfUtils.findFieldValueByType(pushModel, MoziConfMemberStatusPushModel::class.java) as MoziConfMemberStatusPushModel
        val model = MemberStatusPushModel()
        model.pushType = "${pushModel.pushType}"
        model.pushTime = pushModel.pushTime
        model.statusSeqNum = pushModel.statusSeqNum
        model.conferenceId = pushModel.conferenceId
        model.userList = detailModel.userList
        publish3(memberStatusEvent, model.toJson())
    }

    /**
     * status comes from the state argument, but conferenceId is read from the engine's current
     * flash session and is null when there is none; shanhuiKey comes from the session argument.
     */
    fun notifyConnectStatus(session: IConfSession?, state: IConfSession.ConfState?) {
        val params = JSONObject().apply {
            put("status", toConnectStatusCode(state))
            put("conferenceId", FlashConfEngine.getCurrentSession()?.confId)
            put("shanhuiKey", FlashConfEngine.getShanhuiKey(session))
        }
        DebugLog2.log(channelName, "notifyConfStatusChange $params")
        publish3(connectStatusEvent, params)
    }

    fun notifyConfEnded(confSession: IConfSession) {
        val params = JSONObject().apply {
            // errorCode carries the session's online member count as a string.
            put("errorCode", confSession.onlineMemberCount.toString())
            put("shanhuiKey", FlashConfEngine.getShanhuiKey(confSession))
        }
        DebugLog2.log(channelName, "notifyConfEnded $params")
        publish3(confErrorEvent, params)
    }

    /**
     * Called by FlashConfEngine.openFlashConfUrl whenever an H5 page is displayed; publishes the
     * requested URL under targetUrl.
     */
    fun notifyFloatWindowClick(targetUrl: String) {
        val params = JSONObject().apply {
            put("targetUrl", targetUrl)
        }
        publish3(floatWindowClickEvent, params)
    }

    /**
     * Builds one JSON user per member, in list order, with attendStatus taken from the server-side
     * form of the attend state; an empty list publishes an empty userList.
     */
    fun notifyWhoIsSpeaking(confId: String, confMembers: List<ConfMember>) {
        val params = JSONObject().apply {
            put("conferenceId", confId)
            val users = JSONArray().apply {
                for (member in confMembers) {
                    val user = JSONObject().apply {
                        put("userId", member.uid)
                        put("nick", member.getAgent().userNick)
                        put("role", member.role)
                        put("attendStatus", member.attendState.serverState())
                        put("participantId", member.getAgent().participantId)
                        put("subStatus", member.subCode)
                    }
                    add(user)
                }
            }
            put("userList", users)
        }
        publish3(whoIsSpeakingEvent, params)
    }

    /**
     * All outbound events go through here with the true flag; unlike getChannel, the lookup result
     * is dereferenced directly, so a channel is expected to exist when publishing.
     */
    private fun publish3(eventName: String, params: JSONObject) {
        LightAppUtils.getUniqueChannel2(meetingNamespace)
            .publish(eventName, true, params)
    }
}
