/*
 * Event tagged GROUP_CONFIG holding the configuration from before and after a change. toString
 * prints only currentConfig, or "null" when it is missing.
 */
package taurus;

import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent;

/**
 * <p>Description:配置变更事件</p>
 */
public class GroupConfigEvent extends MeetingGroupEvent {

    public MeetingGroupConfig previousConfig;
    public MeetingGroupConfig currentConfig;

    @Override
    public EventType getEventType() {
        return EventType.GROUP_CONFIG;
    }

    @Override
    public String toString() {
        return super.toString() + (currentConfig == null ? "null" : currentConfig.toString());
    }

    /**
     * The current config comes first and the previous one second, the reverse of the field order
     * above.
     */
    public GroupConfigEvent(MeetingGroupConfig currentConfig, MeetingGroupConfig previousConfig) {
        this.previousConfig = previousConfig;
        this.currentConfig = currentConfig;
    }
}
