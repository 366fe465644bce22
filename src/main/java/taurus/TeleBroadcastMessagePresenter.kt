/*
 * Shows the latest IM message of a meeting's broadcast conversation. start() reads the broadcast
 * conversation id from the group manager and listens for group events, and a BROADCAST_CID event
 * replaces the id. A non-blank id subscribes one listener to the IM MessageService, and a null or
 * blank id unsubscribes it. For each batch of added messages, the last one from that conversation
 * goes to the view.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageListener
import com.alibaba.wukong.im.MessageService

class TeleBroadcastMessagePresenter(
    private val session: IConfSession?,
    private val view: BroadcastView
) : MeetingGroupManager.GroupEventListener {

    /**
     * Guards against adding or removing the message listener twice.
     */
    private var subscribed = false

    private var broadcastId: String? = null

    private val service: MeetingGroupManager? = ConfSessionUtil.getChatConversation(session)

    fun start() {
        setBroadcastId(service?.getGroupDescription())
        service?.addListener(this)
        DebugLog2.log(TAG, "start, broadcast id: $broadcastId")
    }

    fun stop() {
        setBroadcastId(null)
        service?.removeListener(this)
        DebugLog2.log(TAG, "stop")
    }

    private fun setBroadcastId(broadcastId: String?) {
        this.broadcastId = broadcastId
        // A null or blank id unsubscribes; any other id subscribes, at most once.
        if (this.broadcastId != null && !StringUtils5.isBlank(this.broadcastId)) {
            addMessageListener2()
        } else {
            removeMessageListener2()
        }
    }

    private val messageListener = object : MessageListener {
        override fun onAdded(list: List<Message>?, dataType: MessageListener.DataType?) {
            // Messages that arrive after stop, when the id has been cleared, are ignored.
            if (broadcastId == null) {
                return
            }
            DebugLog2.log(TAG, "onAddedMessage, size = ${list?.size ?: 0}")
            if (list?.isNotEmpty() == true) {
                dispatchLatestMessage(list)
            }
        }

        override fun onRemoved(list: List<Message>?) {

        }

        override fun onChanged(list: List<Message>?) {

        }

    }

    private fun dispatchLatestMessage(list: List<Message>) {
        // Picks the last message in list order from the broadcast conversation; if none match, the
        // view receives null.
        val target = list.findLast {
                it?.conversation()?.conversationId() == broadcastId
            }
        view.showMessage(target)
    }

    private fun addMessageListener2() {
        if (!subscribed && broadcastId != null) {
            subscribed = true
            IMEngine.getIMService(MessageService::class.java).addMessageListener(messageListener)
        }
    }

    private fun removeMessageListener2() {
        if (subscribed) {
            subscribed = false
            IMEngine.getIMService(MessageService::class.java).removeMessageListener(messageListener)
        }
    }

    override fun onGroupEvent(event: MeetingGroupEvent) {
        if (event.getEventType() == MeetingGroupEvent.EventType.BROADCAST_CID) {
            // The cast requires BROADCAST_CID events to be BroadcastCidEvent instances; any other
            // type throws ClassCastException.
            setBroadcastId((event as BroadcastCidEvent).cid)
            DebugLog2.log(TAG, "receive broadcast id: $broadcastId")
        }

    }

    private companion object {
        const val TAG = "TeleBroadcastMessagePresenter"

    }


}
