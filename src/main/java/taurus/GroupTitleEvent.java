/*
 * Group event that carries a new group title and reports GROUP_TITLE as its type.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

public class GroupTitleEvent extends MeetingGroupEvent {
    public String title;

    public GroupTitleEvent(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // A null title is printed as the text "null" by string concatenation and does not throw.
        return super.toString() + "groupTitle:" + title;
    }

    @Override
    public EventType getEventType() {
        return EventType.GROUP_TITLE;
    }
}
