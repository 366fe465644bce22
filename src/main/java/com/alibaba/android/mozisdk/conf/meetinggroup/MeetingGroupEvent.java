/*
 * Base for meeting-group events: subclasses report an EventType, and the as-helpers cast this
 * object to a concrete event class through CastUtils.castOrNull.
 */
package com.alibaba.android.mozisdk.conf.meetinggroup;

import taurus.AskHelpEvent;
import taurus.CastUtils;
import taurus.GroupTitleEvent;
import taurus.InviteEvent;

public abstract class MeetingGroupEvent {

    /**
     * Each helper casts to the class in its return type: asGroupEvent to InviteEvent, asTitleEvent
     * to GroupTitleEvent, asConfigEvent to AskHelpEvent.
     */
    public InviteEvent asGroupEvent() {
        return CastUtils.castOrNull(this, InviteEvent.class);
    }

    public GroupTitleEvent asTitleEvent() {
        return CastUtils.castOrNull(this, GroupTitleEvent.class);
    }

    public AskHelpEvent asConfigEvent() {
        return CastUtils.castOrNull(this, AskHelpEvent.class);
    }

    @Override
    public String toString() {
        return "type:" + getEventType() + " ";
    }

    public abstract EventType getEventType();

    public enum EventType {
        OPEN_CLOSE,

        GROUP_ID,

        GROUP_TITLE,

        GROUP_CONFIG,

        INVITE,

        ASK_HELP,
        ASK_HELP_CANCEL,

        BROADCAST_CID,
        CHAT_CID,

        GROUP_TIMEOUT,
    }
}
