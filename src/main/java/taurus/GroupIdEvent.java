/*
 * Event tagged GROUP_ID carrying the new group id; toString appends "groupId:" with no separating
 * space.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

/**
 * <p>Description:分会场 id 变更事件</p>
 */
public class GroupIdEvent extends MeetingGroupEvent {

    public String groupId;

    @Override
    public EventType getEventType() {
        return EventType.GROUP_ID;
    }

    public GroupIdEvent(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return super.toString() + "groupId:" + groupId;
    }
}
