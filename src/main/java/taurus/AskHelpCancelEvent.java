/*
 * Event tagged ASK_HELP_CANCEL. groupId has no constructor parameter and stays null until
 * assigned; toString appends it after a space.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

/**
 * <p>Description:取消求助事件</p>
 */
public class AskHelpCancelEvent extends MeetingGroupEvent {

    public String groupId;

    @Override
    public EventType getEventType() {
        return EventType.ASK_HELP_CANCEL;
    }

    @Override
    public String toString() {
        return super.toString() + " groupId:" + groupId;
    }
}
