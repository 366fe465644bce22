/*
 * Bridges whiteboard signaling requests to the participant and message admin services. Each send
 * overload turns an event into a service request built from the current channelId and user, starts
 * the call, and returns 0 at once. The outcome arrives later through a UiRequestCallback, which
 * logs success or failure and reports to the inherited listener with the event's tag and a JSON
 * body: the serialized response, or an error built from code and message. A null event or a
 * missing admin service also returns 0, but then no request is sent and no listener callback ever
 * fires, so the return value cannot tell these cases apart.
 */
package taurus

import com.alibaba.dingtalk.mzwa.idl.model.base.MoziCommonResponse
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageClearRequest
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageSubscribeRequest
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageSubscribeResponse
import com.alibaba.dingtalk.mzwa.idl.model.message.MoziMessageSyncRequest
import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantCommonRequest
import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantJoinRequest
import com.alibaba.dingtalk.mzwa.idl.model.participant.MoziParticipantJoinResponse

internal class MzwaSignalChannel(
    private var channelId: String,
    private var user: UserInfo4
) : WhiteboardBridge() {

    companion object {
        private const val TAG = "MzwaSignalChannel"
        /**
         * Every log line of this class goes through TraceUtil under the same TAG, so the whole
         * signaling flow can be filtered together.
         */
        private fun write(msg: String) {
            TraceUtil.log(TAG, msg)
        }
    }

    /**
     * Affects only requests built after this call; requests already sent keep the channel id they
     * were built with.
     */
    fun setChannelId(id: String) {
        channelId = id
    }

    override fun send(event: JoinReq?): Int {
        if (event == null) return 0
        // The tag is captured before the asynchronous call so the callback can hand it back,
        // letting the caller match each onJoined result to its request.
        val tag = event.tag
        write("join start")
        // If the service is unavailable the method returns without calling the listener, so a
        // caller waiting for onJoined gets no answer.
        val adminI = MzwaUtil.getParticipantAdminService() ?: return 0
        val request = MoziParticipantJoinRequest().apply {
            this.request = MzwaUtil.buildChannelRequest(channelId, user)
            customizationParticipantId = event.customParticipantId
            // The message types listed in the event are subscribed as part of joining, so no
            // separate subscribe call is needed for them.
            subscribeMessageTypes = MzwaUtil.parseTypeList(event.types)
            attributes = ListUtils2.attributes()
        }
        adminI.join(request, object : UiRequestCallback<MoziParticipantJoinResponse?>() {
            override fun onResult(data: MoziParticipantJoinResponse?) {
                appendSuccess("join", data)
                // The listener is read when the result arrives, not when the request is sent; if
                // it is null by then, the result is dropped after logging.
                listener?.onJoined(true, tag, MzwaUtil.toJson(data))
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                appendFailure("join", code, msg)
                listener?.onJoined(false, tag, MzwaUtil.buildErrorJson(code, msg))
            }
        })
        return 0
    }

    override fun send(event: LeaveReq?): Int {
        if (event == null) return 0
        val tag = event.tag
        write("leave start")
        val adminI = MzwaUtil.getParticipantAdminService() ?: return 0
        val request = MoziParticipantCommonRequest().apply {
            // Unlike join, leave targets one participant, so the request is built from the event's
            // participantId as well as the channel and user.
            this.request = MzwaUtil.buildParticipantRequest(channelId, event.participantId, user)
        }
        adminI.leave(request, object : UiRequestCallback<MoziCommonResponse?>() {
            override fun onResult(data: MoziCommonResponse?) {
                appendSuccess("leave", data)
                listener?.onLeft(true, tag, MzwaUtil.toJson(data))
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                appendFailure("leave", code, msg)
                listener?.onLeft(false, tag, MzwaUtil.buildErrorJson(code, msg))
            }
        })
        return 0
    }

    override fun send(event: ClearReq?): Int {
        if (event == null) return 0
        val tag = event.tag
        write("clear start")
        val adminI = MzwaUtil.getMessageAdminService() ?: return 0
        val request = MoziMessageClearRequest().apply {
            this.request = MzwaUtil.buildChannelRequest(channelId, user)
            clearType = event.clearType
            messageType = event.messageType
            // Message entries are parsed in the context of the current channel and user, the same
            // values used for the outer channel request.
            messages = MzwaUtil.parseMessageList(channelId, user, event.messages)
        }
        adminI.clear(request, object : UiRequestCallback<MoziCommonResponse?>() {
            override fun onResult(data: MoziCommonResponse?) {
                appendSuccess("clear", data)
                listener?.onCleared(true, tag, MzwaUtil.toJson(data))
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                appendFailure("clear", code, msg)
                listener?.onCleared(false, tag, MzwaUtil.buildErrorJson(code, msg))
            }
        })
        return 0
    }

    override fun send(event: SyncReq?): Int {
        if (event == null) return 0
        val tag = event.tag
        // Only final-state syncs are logged, to keep intermediate syncs quiet
        val isFinal = event.finalState
        if (isFinal) {
            write("sync start ")
        }
        val messageAdminService = MzwaUtil.getMessageAdminService() ?: return 0
        val request = MoziMessageSyncRequest().apply {
            this.request = MzwaUtil.buildParticipantRequest(channelId, event.participantId, user)
            message = event.message
            // The final-state flag is sent to the service as well as controlling logging here.
            finalState = event.finalState
        }
        messageAdminService.sync(request, object : UiRequestCallback<MoziCommonResponse?>() {
            override fun onResult(data: MoziCommonResponse?) {
                if (isFinal) {
                    appendSuccess("sync", data)
                }
                // The listener is notified for every sync, final or not; only the logging depends
                // on isFinal.
                listener?.onSynced(true, tag, MzwaUtil.toJson(data))
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                if (isFinal) {
                    appendFailure("sync", code, msg)
                }
                listener?.onSynced(false, tag, MzwaUtil.buildErrorJson(code, msg))
            }
        })
        return 0
    }

    override fun send(event: SubscribeReq?): Int {
        if (event == null) return 0
        val tag = event.tag
        write("subscribe start")
        val adminI = MzwaUtil.getMessageAdminService() ?: return 0
        val request = MoziMessageSubscribeRequest().apply {
            this.request = MzwaUtil.buildParticipantRequest(channelId, event.participantId, user)
            types = MzwaUtil.parseTypeList(event.types)
        }
        adminI.subscribe(request, object : UiRequestCallback<MoziMessageSubscribeResponse?>() {
            override fun onResult(data: MoziMessageSubscribeResponse?) {
                appendSuccess("subscribe", data)
                listener?.onSubscribed(true, tag, MzwaUtil.toJson(data))
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                appendFailure("subscribe", code, msg)
                listener?.onSubscribed(false, tag, MzwaUtil.buildErrorJson(code, msg))
            }
        })
        return 0
    }

    override fun send(event: UnsubscribeReq?): Int {
        if (event == null) return 0
        val tag = event.tag
        write("unsubscribe start")
        val adminI = MzwaUtil.getMessageAdminService() ?: return 0
        // Unsubscribe reuses the subscribe request type, so it carries the same participant and
        // type list as a subscribe.
        val request = MoziMessageSubscribeRequest().apply {
            this.request = MzwaUtil.buildParticipantRequest(channelId, event.participantId, user)
            types = MzwaUtil.parseTypeList(event.types)
        }
        adminI.unsubscribe(request, object : UiRequestCallback<MoziCommonResponse?>() {
            override fun onResult(data: MoziCommonResponse?) {
                appendSuccess("unsubscribe", data)
                listener?.onUnsubscribed(true, tag, MzwaUtil.toJson(data))
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                appendFailure("unsubscribe", code, msg)
                listener?.onUnsubscribed(false, tag, MzwaUtil.buildErrorJson(code, msg))
            }
        })
        return 0
    }

    /**
     * This overload refreshes an existing subscription instead of creating one, and reports its
     * result through onMessage rather than onSubscribed.
     */
    override fun sendAsync(event: SubscribeReq?): Int {
        if (event == null) return 0
        val tag = event.tag
        write("refreshSubscription start")
        val adminI = MzwaUtil.getMessageAdminService() ?: return 0
        val request = MoziMessageSubscribeRequest().apply {
            this.request = MzwaUtil.buildParticipantRequest(channelId, event.participantId, user)
            types = MzwaUtil.parseTypeList(event.types)
        }
        adminI.refreshSubscription(request, object : UiRequestCallback<MoziMessageSubscribeResponse?>() {
            override fun onResult(data: MoziMessageSubscribeResponse?) {
                appendSuccess("refreshSubscription", data)
                listener?.onMessage(true, tag, MzwaUtil.toJson(data))
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                appendFailure("refreshSubscription", code, msg)
                listener?.onMessage(false, tag, MzwaUtil.buildErrorJson(code, msg))
            }
        })
        return 0
    }

    private fun appendSuccess(op: String, resp: Any?) {
        // Only whether a response object came back is logged, never its contents.
        write("$op success haveResp=${resp != null}")
    }

    private fun appendFailure(op: String, code: String?, msg: String?) {
        write("$op failure code=$code reason=$msg")
    }

    /**
     * Returns 0 without sending anything, the same value a dispatched request returns.
     */
    override fun send(event: EventTrackingReq?): Int {
        return 0
    }

    override fun track(req: String?, name: String?, category: String?): Int {
        return 0
    }

    /**
     * This resolver and the two below return an empty string for every input, including null.
     */
    override fun resolveChannel(msg: RequestInfo?): String {
        return ""
    }

    override fun resolveName(msg: RequestInfo?): String {
        return ""
    }

    override fun resolveTag(msg: RequestInfo?): String {
        return ""
    }
}
