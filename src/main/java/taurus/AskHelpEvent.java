/*
 * Event tagged ASK_HELP whose public fields are filled in after construction. toString shows only
 * userId and groupId, leaving out role, the names and timestamp.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

/**
 * <p>Description:求助事件</p>
 */
public class AskHelpEvent extends MeetingGroupEvent {
    public String groupId;
    public String role;
    public String userId;
    public String name;
    public String nickname;
    public long timestamp;

    @Override
    public EventType getEventType() {
        return EventType.ASK_HELP;
    }

    @Override
    public String toString() {
        return super.toString() + "userId:" + userId + " groupId:" + groupId;
    }
}
