/*
 * Event tagged OPEN_CLOSE: meeting groups were switched on (open) or off, with the group
 * configuration that came with the switch (ConfReminderController starts the return countdown from
 * it when groups close).
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

public class GroupOpenEvent extends MeetingGroupEvent {

    public boolean open;
    public MeetingGroupConfig groupConfig;

    public GroupOpenEvent(boolean open, MeetingGroupConfig groupConfig) {
        this.open = open;
        this.groupConfig = groupConfig;
    }

    @Override
    public EventType getEventType() {
        return EventType.OPEN_CLOSE;
    }
}
