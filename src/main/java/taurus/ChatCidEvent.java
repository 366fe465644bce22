/*
 * Same shape as BroadcastCidEvent but tagged CHAT_CID; cid is public and can be reassigned after
 * construction.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

/**
 * <p>Description:聊天 CID 事件</p>
 */
public class ChatCidEvent extends MeetingGroupEvent {

    public String cid;

    @Override
    public EventType getEventType() {
        return EventType.CHAT_CID;
    }

    public ChatCidEvent(String cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return super.toString() + "cid:" + cid;
    }
}
