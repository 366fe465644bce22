/*
 * Tracking event "on_participant_leave" that stores the caller-built info string unchanged, unlike
 * the join event, which formats its own.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class ParticipantLeaveEvent extends BaseTrackingEvent {

    public ParticipantLeaveEvent(String participantInfo) {
        super(new EventInfo("on_participant_leave", 0, buildAttrs(
                "info", participantInfo)));
    }
}
