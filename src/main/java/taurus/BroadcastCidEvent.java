/*
 * Meeting-group event carrying a new cid. getEventType returns BROADCAST_CID, and toString appends
 * "cid:" directly after the base text.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

/**
 * <p>Description:会议组 CID 变更事件</p>
 */
public class BroadcastCidEvent extends MeetingGroupEvent {

    public String cid;

    @Override
    public EventType getEventType() {
        return EventType.BROADCAST_CID;
    }

    public BroadcastCidEvent(String cid) {
        this.cid = cid;
    }

    @Override
    public String toString() {
        return super.toString() + "cid:" + cid;
    }
}
