/*
 * Group event that carries the MeetingGroupConfig tied to a timeout, reports GROUP_TIMEOUT as its
 * type, and appends the config's text to the base event's toString.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

public class GroupTimeoutEvent extends MeetingGroupEvent {
    public MeetingGroupConfig info;

    public GroupTimeoutEvent(MeetingGroupConfig info) {
        this.info = info;
    }

    @Override
    public String toString() {
        // info is dereferenced here, so a timeout event must be built with a non-null config or
        // toString throws.
        return super.toString() + info.toString();
    }

    @Override
    public EventType getEventType() {
        return EventType.GROUP_TIMEOUT;
    }
}
