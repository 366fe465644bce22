/*
 * Event tagged INVITE. groupId, title and isForceInvite are set after construction and all three
 * appear in toString; isForceInvite starts false.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

/**
 * <p>Description:邀请事件</p>
 */
public class InviteEvent extends MeetingGroupEvent {
    public String groupId;
    public String title;
    public boolean isForceInvite;

    @Override
    public EventType getEventType() {
        return EventType.INVITE;
    }

    @Override
    public String toString() {
        return super.toString() + "groupId:" + groupId + " title:" + title + " isForceInvite:" + isForceInvite;
    }
}
