/*
 * Tracking event "on_participant_join" whose info attribute is user/id, the same key that
 * ParticipantKeyFunction builds.
 */
package taurus;

import owt.base.statistics.events.BaseTrackingEvent;

public class ParticipantJoinEvent extends BaseTrackingEvent {

    public ParticipantJoinEvent(RemoteParticipantImpl participant) {
        super(new EventInfo("on_participant_join", 0, buildAttrs(
                "info", participant.user + "/" + participant.id)));
    }
}
